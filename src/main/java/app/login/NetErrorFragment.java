/*
 * Shows a network error page with a close button that pops this fragment off the stack and a
 * settings button that opens the system settings screen.
 */
package app.login;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cyrano.openbox.R;

import app.util3.TrackerManager;
import app.base.SupportFragment;

@Route(path = "/main/neterror")
public class NetErrorFragment extends SupportFragment implements View.OnClickListener {

    public ImageView closeButton;
    public TextView settingsButton;

    @Override
    public void onClick(View v) {
        // Both buttons share this one listener and are told apart by identity; clicks from any
        // other view are ignored.
        if (v == closeButton) {
            pop();
        } else if (v == settingsButton) {
            // The fragment is not popped here, so it is still on the stack when the user comes
            // back from settings.
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            getContext().startActivity(intent);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Both buttons are bound to this fragment as their click listener as soon as the layout is
        // inflated, so onClick receives their clicks from the first one.
        View contentView = inflater.inflate(R.layout.fragment_net_error, container, false);
        closeButton = contentView.findViewById(R.id.back);
        settingsButton = contentView.findViewById(R.id.settings);

        closeButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);

        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        TrackerManager.track(this);
    }
}
