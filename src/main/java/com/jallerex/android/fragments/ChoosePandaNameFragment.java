package com.jallerex.android.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jallerex.android.R;
import com.jallerex.android.activities.PandaNamingActivity;
import com.jallerex.android.app_config.AppConfig;
import com.jallerex.android.app_config.SharedPrefs;
import com.jallerex.android.app_config.Validations;

public class ChoosePandaNameFragment extends Fragment {

    EditText pandaName;
    Button doneChoosingName;
    View childFragmentView;
    Context parentContext;
    private FragmentActivity myContext;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        childFragmentView = LayoutInflater.from(container.getContext()).inflate(R.layout.fragment_choose_panda_name, null);
        pandaName = (EditText) childFragmentView.findViewById(R.id.panda_name);
        TextView greetings = (TextView) childFragmentView.findViewById(R.id.panda_greetings);
        String userName = SharedPrefs.getSharedPref().getString("username", "N/A").toLowerCase();
        userName = Character.toString(userName.charAt(0)).toUpperCase() + userName.substring(1);
        greetings.setText("Hi " + userName + ", welcome to JalleRex! \nI am your companion. \nWe can be best friends forever!");
        parentContext = container.getContext();
        initialize();
        return childFragmentView;
    }

    private void initialize() {
        doneChoosingName = (Button) childFragmentView.findViewById(R.id.done_choose_name);
        AppConfig.changeFont(getContext(), doneChoosingName, "roboto_light.ttf");
        doneChoosingName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Validations validations = new Validations();
                if (!validations.isEmpty(pandaName)) {
                    PandaNamingActivity.gifImageView.setImageResource(R.drawable.panda_gif);
                    PandaNamingActivity.gifImageView.animate();
                    Bundle bundle = new Bundle();
                    bundle.putString("name", pandaName.getText().toString());
                    Fragment confirmPandaName = new ConfirmPandaNameFragment();
                    confirmPandaName.setArguments(bundle);
                    FragmentTransaction fragmentTransaction = ((AppCompatActivity) parentContext).getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.panda_naming_frame, confirmPandaName);
                    fragmentTransaction.commit();
                } else {
                    Snackbar snackbar = Snackbar.make(childFragmentView, "Please enter panda name.", Snackbar.LENGTH_LONG);
                    snackbar.show();
                }
            }
        });
    }
}
