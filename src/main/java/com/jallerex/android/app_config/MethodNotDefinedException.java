/*
 * Checked exception with an optional detail message; TappingActions catches it around each
 * CallWebService it creates and prints the stack trace.
 */
package com.jallerex.android.app_config;

public class MethodNotDefinedException extends Exception
{
    /**
     * Creates a new instance of <code>MethodNotDefinedException</code> without
     * detail message.
     */
    public MethodNotDefinedException() {
    }


    /**
     * Constructs an instance of <code>MethodNotDefinedException</code> with the
     * specified detail message.
     *
     * @param Message the detail message.
     */
    public MethodNotDefinedException(String Message)
    {
        super(Message);
    }
}
