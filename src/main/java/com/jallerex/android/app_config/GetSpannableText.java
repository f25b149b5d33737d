/*
 * Turns feed text into a styled SpannableStringBuilder. Each run from a '#' up to the next space,
 * or to the end of the text, becomes bold, blue and clickable, and a click opens
 * HashtagSearchResultActivity with that run, '#' included. Mentions starting with '@' are styled
 * the same way and open OtherProfileActivity; the nth mention found is paired with the nth entry
 * of friendTaggedId. The hashtag pass and the mention pass run independently over the same
 * builder. Clicks take effect only when the TextView showing the result has a movement method such
 * as LinkMovementMethod.
 */
package com.jallerex.android.app_config;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.View;

import com.jallerex.android.activities.HashtagSearchResultActivity;
import com.jallerex.android.activities.OtherProfileActivity;

import java.util.ArrayList;

public class GetSpannableText {
    /**
     * Empty text returns null rather than an empty builder, so callers must handle null. A null
     * newsText throws at the first comparison.
     */
    public SpannableStringBuilder getSpannable(final Context context, final ArrayList<String> friendTaggedId, final String newsText) {
        SpannableStringBuilder spannableStringBuilder = null;

        if (!newsText.equalsIgnoreCase("")) {
            // Worked trace for "hi #fun day #yay": the first '#' is at 3 and the next space at 7,
            // giving span [3,7) "#fun". The search resumes at 7 and finds '#' at 12. No space
            // follows it, so span [12,16) "#yay" is set and the loop ends.
            int i = newsText.indexOf("#");
            spannableStringBuilder = new SpannableStringBuilder(newsText);

            if (i != -1) {
                while ((i < newsText.length()) && (i != -1)) {

                    int blankSpace = newsText.indexOf(" ", i);//index of next space
                    if (blankSpace != -1) {
                        final int hashtagStart = i;
                        // Span ends are exclusive, so the space is not styled. Punctuation before
                        // the space, as in "#fun,", does stay inside the hashtag.
                        spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), i, blankSpace, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        spannableStringBuilder.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {

                                try {
                                    Intent intent = new Intent(context, HashtagSearchResultActivity.class);
                                    intent.putExtra("hashSearchText", newsText.substring(hashtagStart, blankSpace));
                                    context.startActivity(intent);
                                } catch (Exception e) {
                                    // Any exception thrown while starting the search screen is
                                    // caught and replaced by a toast asking for a restart.
                                    new MakeToast("Please restart app.");
                                }
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                // Only the color is set; super is not called, so the default link
                                // underline is not applied.
                                ds.setColor(Color.parseColor("#1678FC"));
                            }
                        }, i, blankSpace, 0);
                        // The next search starts at the space that ended this hashtag, so hashtags
                        // cannot overlap.
                        i = newsText.indexOf("#", blankSpace);
                    } else {
                        final int hashtagStart = i;
                        spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), i, newsText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableStringBuilder.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                try {
                                    Intent intent = new Intent(context, HashtagSearchResultActivity.class);
                                    intent.putExtra("hashSearchText", newsText.substring(hashtagStart, newsText.length()));
                                    context.startActivity(intent);
                                } catch (Exception e) {
                                    new MakeToast("Please restart app.");
                                }
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                ds.setColor(Color.parseColor("#1678FC"));
                            }

                        }, i, newsText.length(), 0);
                        break;
                    }
                }
            }

            // Worked trace for "hey @ann and @bob" with ids ["7","9"]: '@' at 4 ends at the space
            // at 8, so [4,8) opens id "7". The search resumes at 8 and finds '@' at 13 with no
            // space after it, so [13,17) opens id "9" and the loop breaks.
            int j = newsText.indexOf("@");

            // Without tagged ids, no '@' in the text becomes a link, even where the text looks
            // like a mention.
            if (friendTaggedId.size() > 0) {
                if (j != -1) {
                    // tagged friend ids are matched to the mentions in order of appearance
                    int id = 0;
                    // Stops at an '@' that is the last character or is followed directly by
                    // another '@', and once every tagged id has its mention. Spans after that
                    // point are not created.
                    while ((j + 1 < newsText.length()) && (newsText.charAt(j + 1) != '@') && (j != -1) && (id < friendTaggedId.size())) {
                        // An '@' inside a word (an email address) is no mention.
                        if (j > 0 && Character.isLetterOrDigit(newsText.charAt(j - 1))) {
                            j = newsText.indexOf("@", j + 1);
                            continue;
                        }
                        // A mention runs to the next space, so trailing punctuation such as the
                        // comma in "@ann," is included in the link.
                        int blankSpace = newsText.indexOf(" ", j);//index of next space
                        if (blankSpace != -1) {
                            // Copies the running index so the click handler keeps this mention's
                            // id. The nth mention opens friendTaggedId.get(n).
                            int mentionIndex = id;
                            id++;
                            spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), j, blankSpace, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            spannableStringBuilder.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    Intent intent = new Intent(context, OtherProfileActivity.class);
                                    intent.putExtra("profileid", friendTaggedId.get(mentionIndex));
                                    context.startActivity(intent);
                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    ds.setColor(Color.parseColor("#1678FC"));
                                }

                            }, j, blankSpace, 0);


                            // Searching again from the space keeps mentions from overlapping and
                            // moves j forward on every pass.
                            j = newsText.indexOf("@", blankSpace);
                        } else {
                            int mentionIndex = id;
                            id++;
                            spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), j, newsText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            spannableStringBuilder.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    Intent intent = new Intent(context, OtherProfileActivity.class);
                                    intent.putExtra("profileid", friendTaggedId.get(mentionIndex));
                                    context.startActivity(intent);
                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    ds.setColor(Color.parseColor("#1678FC"));
                                }

                            }, j, newsText.length(), 0);
                            // No space follows this mention, so the rest of the text belongs to it
                            // and the scan can stop.
                            break;
                        }

                    }
                }
            }

        }
        // The result is null only for empty text. Otherwise it holds every span set above, or none
        // when the text has no '#' or matching '@'.
        return spannableStringBuilder;
    }
}
