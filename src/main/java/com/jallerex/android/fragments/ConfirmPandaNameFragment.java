package com.jallerex.android.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jallerex.android.R;
import com.jallerex.android.activities.HomeActivity;
import com.jallerex.android.activities.PandaNamingActivity;
import com.jallerex.android.app_config.AppConfig;
import com.jallerex.android.app_config.CallWebService;
import com.jallerex.android.app_config.MethodNotDefinedException;
import com.jallerex.android.app_config.SharedPrefs;

import java.util.HashMap;

public class ConfirmPandaNameFragment extends Fragment {

    Bundle getData;
    View childFragmentView;
    Context parentContext;

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        getData = args;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        childFragmentView = LayoutInflater.from(container.getContext()).inflate(R.layout.fragment_confirm_panda_name, null);
        parentContext = container.getContext();
        initialize();
        return childFragmentView;
    }

    private void initialize() {
        TextView pandaName = (TextView) childFragmentView.findViewById(R.id.panda_name);
        String sourceString = "<b>" + getData.getString("name") + "</b>  sounds great to me !";
        pandaName.setText(Html.fromHtml(sourceString));

        final Button changeName = (Button) childFragmentView.findViewById(R.id.change_name_panda);
        AppConfig.changeFont(getContext(), changeName, "roboto_light.ttf");
        changeName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PandaNamingActivity.gifImageView.setImageResource(R.drawable.blink);
                PandaNamingActivity.gifImageView.animate();
                Fragment choosePandaName = new ChoosePandaNameFragment();
                FragmentTransaction fragmentTransaction = ((AppCompatActivity) parentContext).getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.panda_naming_frame, choosePandaName);
                fragmentTransaction.commit();
            }
        });

        Button letStartPanda = (Button) childFragmentView.findViewById(R.id.let_start_panda);
        AppConfig.changeFont(getContext(), letStartPanda, "roboto_light.ttf");
        letStartPanda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String user_id = SharedPrefs.getSharedPref().getString("userid", "N/A");
                HashMap<String, String> apiParams = new HashMap<>();
                apiParams.put("action", "set_panda_name");
                apiParams.put("userid", user_id);
                apiParams.put("var_pandaname", getData.getString("name"));
                try {
                    new CallWebService("POST", AppConfig.webService, apiParams);
                } catch (MethodNotDefinedException e) {
                    e.printStackTrace();
                }
                ((Activity) getContext()).finish();
                startActivity(new Intent(getContext(), HomeActivity.class));
            }
        });
    }
}
