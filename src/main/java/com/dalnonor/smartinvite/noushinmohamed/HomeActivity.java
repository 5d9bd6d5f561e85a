package com.dalnonor.smartinvite.noushinmohamed;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;

/**
 * The home screen: hosts HomeFragmentListingDesignVersion1 and hands it the touches, permission
 * answers and share taps that reach the activity.
 */
public class HomeActivity extends AppCompatActivity {

    HomeFragmentListingDesignVersion1 homeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        homeFragment = new HomeFragmentListingDesignVersion1();
        getFragmentManager().beginTransaction().replace(R.id.home_container, homeFragment).commit();
        getFragmentManager().executePendingTransactions();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The fragment's view, with the home toolbar, exists from here on.
        findViewById(R.id.toolbar_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                homeFragment.initShareIntent();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        RamuApplication.resumedActivity("homeactivity");
        RamuApplication.manageActivities(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        RamuApplication.pausedActivity("homeactivity");
        RamuApplication.manageActivities(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Any touch brings the self-hiding toolbar back.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            homeFragment.showSettings();
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The fragment asks through the activity, so the answer comes here first.
        homeFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
