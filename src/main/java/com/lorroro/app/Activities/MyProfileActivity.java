/*
 * Shows a profile built from values read through SharePref, and refills the screen on every
 * resume. onCreate binds the views, sets up the toolbar and sizes the picture to the screen width.
 * loadProfile then hides the friend-request, chat and accept/reject controls and writes name,
 * picture, gender, age, status, city and a fixed distance into the views. Tapping the picture
 * opens an ImageDialog, which the back key closes first. The edit and timeline buttons each start
 * their own activity.
 */
package com.lorroro.app.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorroro.app.Application.MyApplication;
import com.lorroro.app.Dialog.ImageDialog;
import com.lorroro.app.R;
import com.lorroro.app.SharePreference.SharePref;
import com.lorroro.app.WebTask.ApiClient;
import com.lorroro.app.WebTask.ApiInterface;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;

public class MyProfileActivity extends GenricActivity {
    private final String tag = "UserProfileActivity";

    @BindView(R.id.username)
    TextView username;
    @BindView(R.id.profilepicture)
    ImageView profilepicture;
    @BindView(R.id.distance)
    TextView distance;
    @BindView(R.id.distancetxt)
    TextView distancetxt;
    @BindView(R.id.gender)
    TextView gender;
    @BindView(R.id.gendertxt)
    TextView gendertxt;
    @BindView(R.id.statustxt)
    TextView statustxt;
    @BindView(R.id.status)
    TextView status;
    @BindView(R.id.coordinatorlayout)
    CoordinatorLayout coordinatorlayout;
    @BindView(R.id.imageview)
    ImageView imageview;
    @BindView(R.id.friendrequestbutton)
    TextView friendrequestbutton;
    @BindView(R.id.rejectbutton)
    TextView rejectbutton;
    @BindView(R.id.acceptbutton)
    TextView acceptbutton;
    @BindView(R.id.chatmsgbutton)
    TextView chatmsgbutton;
    @BindView(R.id.decisionlayout)
    LinearLayout decisionlayout;
    @BindView(R.id.age)
    TextView age;
    @BindView(R.id.scrollview)
    ScrollView scrollview;
    @BindView(R.id.editbtn)
    TextView editbtn;
    @BindView(R.id.usertimelinebtn)
    TextView usertimelinebtn;
    @BindView(R.id.citytextbox)
    TextView citytextbox;
    Toolbar toolbar;

    /**
     * Pixel sizes set once in onCreate and reused by every loadProfile call to resize the picture;
     * both are zero until onCreate runs.
     */
    int screenWidth = 0, coverHeight = 0;
    /**
     * Empty defaults; loadProfile overwrites them from SharePref on each resume.
     */
    String profilePicture = "", genderCode = "", userName = "", currentStatus = "";
    String pendingText = "", dateOfBirth = "";
    int pendingCount = 0;
    String locality = "";
    String distanceText = "";
    /**
     * Null until the picture is first tapped, so onBackPressed checks it before using it.
     */
    ImageDialog imageDialog = null;

    /**
     * Points the context held by MyApplication at this activity.
     */
    @Override
    public void SetCurrentActivityInstant() {
        MyApplication.getInstance().setContext(MyProfileActivity.this);
    }

    @Override
    public void onBackPressed() {
        // A visible picture dialog is closed first, so one back press hides it and a second one
        // leaves the screen.
        if (imageDialog != null && imageDialog.isShowing()) {
            imageDialog.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_userprofile);
        ButterKnife.bind(this);
        toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // Width is in pixels, and the cover height is that width less dim_50; for example, a 1080
        // px screen with dim_50 at 150 px gives a 930 px picture height.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        coverHeight = screenWidth - (int) getResources().getDimension(R.dimen.dim_50);
        profilepicture.getLayoutParams().width = screenWidth;
        profilepicture.getLayoutParams().height = coverHeight;
        profilepicture.requestLayout();
        usertimelinebtn.setText(getResources().getString(R.string.my_timeline));
        editbtn.setVisibility(View.VISIBLE);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume, not only on create, shows preference values changed while
        // another activity was in front.
        loadProfile();
    }

    private void loadProfile() {
        // These controls are hidden again on every load, not just once.
        decisionlayout.setVisibility(View.GONE);
        chatmsgbutton.setVisibility(View.GONE);
        friendrequestbutton.setVisibility(View.GONE);
        profilePicture = SharePref.getprofilepicture("profile_pic");
        userName = SharePref.getSharePrefStringValue("user_name");
        currentStatus = SharePref.getSharePrefStringValue("current_status");
        genderCode = SharePref.getSharePrefStringValue("gender");
        dateOfBirth = SharePref.getSharePrefStringValue("date_of_birth");
        locality = SharePref.getSharePrefStringValue("locality");
        // A null or empty locality shows the not-available text instead.
        if (locality == null || locality.equalsIgnoreCase("")) {
            citytextbox.setText(getResources().getString(R.string.not_available));
        } else {
            citytextbox.setText(locality);
        }
        // An empty stored picture falls back to the bundled profile_pic image. Either way, Picasso
        // scales to the cover size, centre-crops, and shows the default cover while loading or on
        // error.
        if (profilePicture.equalsIgnoreCase("")) {
            Picasso
                    .with(this)
                    .load(R.mipmap.profile_pic)
                    .resize(screenWidth, coverHeight)
                    .placeholder(R.mipmap.cover_profile_pic_default)
                    .error(R.mipmap.cover_profile_pic_default)
                    .centerCrop()
                    .into(profilepicture);

        } else {
            Picasso
                    .with(this)
                    .load(profilePicture)
                    .resize(screenWidth, coverHeight)
                    .centerCrop()
                    .placeholder(R.mipmap.cover_profile_pic_default)
                    .error(R.mipmap.cover_profile_pic_default)
                    .into(profilepicture);
        }
        username.setText(userName);
        // Codes compare case-insensitively; anything other than M or F, including an empty value,
        // shows Other.
        if (genderCode.equalsIgnoreCase("M")) {
            gender.setText("Male");
        } else if (genderCode.equalsIgnoreCase("F")) {
            gender.setText("Female");
        } else {
            gender.setText("Other");
        }
        // The date must be three dash-separated integers, passed to getAge in the order they
        // appear; for example, 1990-05-17 gives 1990, 5 and 17. Any other part count shows not
        // available.
        if (!dateOfBirth.equalsIgnoreCase("")) {
            String[] split = dateOfBirth.split("-");
            if (split.length==3) {
                age.setText(MyApplication.getAge(Integer.parseInt(split[0]), Integer.parseInt(split[1]), Integer.parseInt(split[2])) + " years");
            }else {
                age.setText(R.string.not_avaiable);
            }
        } else {
            age.setText(R.string.not_avaiable);
        }
        // The stored status goes through getDecodeString before it is shown.
        status.setText(MyApplication.getInstance().getDecodeString(currentStatus));

        // The tappable image is dim_40 shorter than the cover; for example, a 930 px cover less
        // 120 px gives 810 px.
        imageview.getLayoutParams().height = coverHeight - (int) getResources().getDimension(R.dimen.dim_40);
        imageview.requestFocus();
        // Distance is fixed at 0.0 here and is formatted with at most two fraction digits before
        // the Km suffix.
        distanceText = "0.0";
        DecimalFormat distanceFormat = new DecimalFormat("##.##");
        distance.setText(distanceFormat.format(Double.parseDouble(distanceText)) + " Km");

    }

    /**
     * The dialog is kept in imageDialog so the back key can close it.
     */
    @OnClick(R.id.imageview)
    public void onViewClicked() {
        imageDialog = new ImageDialog(MyProfileActivity.this, profilePicture,false);
        imageDialog.show();
    }

    /**
     * Shared handler for back, edit and timeline. Back goes through onBackPressed so an open
     * dialog is closed first.
     */
    @OnClick({R.id.backbtn, R.id.editbtn, R.id.usertimelinebtn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.backbtn:
                onBackPressed();
                break;
            case R.id.editbtn:
                startActivity(new Intent(MyProfileActivity.this, EditProfileActivity.class));
                break;
            case R.id.usertimelinebtn:
                startActivity(new Intent(MyProfileActivity.this, MyTimelineActivity.class));
                break;
        }
    }
}
