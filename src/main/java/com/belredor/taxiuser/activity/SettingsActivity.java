/*
 * Settings screen with three toggles and several navigation rows. The sound toggle writes the
 * application's sound flag. The novice-guide toggle stores "on" or "off" under novice_guide, and
 * the recommend toggle stores "1" or "" under setting_recommend_value, both in shared preferences.
 * Saved values are read in initView, and setListener attaches the listeners and restores the
 * recommend state. Row clicks go through onClick, which opens other screens or asks the presenter
 * to log out; outLoginSuccess closes the screen.
 */
package com.belredor.taxiuser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belredor.taxiuser.R;
import com.belredor.taxiuser.app.MyApplication;
import com.belredor.taxiuser.base.BaseActivity;
import com.belredor.taxiuser.presenter.SettingsPresenter;
import com.belredor.taxiuser.view.ISettingsView;
import com.zcw.togglebutton.ToggleButton;

import util.NoDoubleClickListener;
import util.SharedPreferencesUtil;

public class SettingsActivity extends BaseActivity implements ISettingsView {

    private Button outLoginBtn;
    private SettingsPresenter persenter;
    private TextView appVersionTv, disclaimer, privacyRule;
    private ToggleButton toggleButton, toggleButtonNovice, toggleButtonRecommend;
    /**
     * Holds "on", "off", or "" when the preference has never been saved.
     */
    private String noviceGuide;
    /**
     * Mirrors the recommend preference: "1" means on and "" means off. onClick reads it to decide
     * which way a row tap flips the toggle.
     */
    private String switchRecommendValue = "";

    @Override
    protected void setStatus() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Both preferences are read before setContentView because neither depends on the views.
        noviceGuide = SharedPreferencesUtil.getData(mActivity, "novice_guide", "").toString();//初始化新手引导状态
        switchRecommendValue = SharedPreferencesUtil.getData(mActivity, "setting_recommend_value", "").toString();//初始化默认推荐状态
        setContentView(R.layout.activity_settings);
        outLoginBtn = (Button) findViewByIds(R.id.outLoginBtn);
        appVersionTv = (TextView) findViewByIds(R.id.appVersionTv);
        toggleButton = findViewById(R.id.toggleButton1);
        toggleButtonRecommend = findViewById(R.id.toggleButton_recommend);
        toggleButtonNovice = findViewById(R.id.toggleButton_novice);
        disclaimer = findViewById(R.id.disclaimerSetting);
        privacyRule = findViewById(R.id.privacyRuleSetting);
        if (MyApplication.getInstance().isSound()) {
            toggleButton.setToggleOn();
        } else {
            toggleButton.setToggleOff();
        }

        // Any value other than "on", including "" on first launch, shows the toggle as off.
        if (noviceGuide.equals("on")) {
            toggleButtonNovice.setToggleOn();
        } else {
            toggleButtonNovice.setToggleOff();
        }
    }

    @Override
    protected void setListener() {
        outLoginBtn.setOnClickListener(this);
        this.findViewByIds(R.id.account_safe_ll).setOnClickListener(this);
        this.findViewByIds(R.id.novice_guide).setOnClickListener(this);
        this.findViewByIds(R.id.switch_recommend).setOnClickListener(this);
        this.findViewByIds(R.id.user_guide_layout).setOnClickListener(this);
        this.findViewByIds(R.id.agreement_layout).setOnClickListener(this);
        this.findViewByIds(R.id.contactUsLL).setOnClickListener(this);

        toggleButtonNovice.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                // noviceGuide comes from toString(), so it is non-null whenever the check below
                // runs. The branch therefore depends on on alone: off saves "off" and on saves
                // "on".
                noviceGuide = SharedPreferencesUtil.getData(mActivity, "novice_guide", "").toString();//读取新手引导状态
                if (noviceGuide != null && !on) {
                    toggleButtonNovice.setToggleOff();
                    SharedPreferencesUtil.saveData(mActivity, "novice_guide", "off");
                } else {
                    toggleButtonNovice.setToggleOn();
                    SharedPreferencesUtil.saveData(mActivity, "novice_guide", "on");
                }
            }
        });

        /**
         * 声音
         */
        toggleButton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                if (on) {
                    MyApplication.getInstance().updateIsSound(true);
                } else {
                    MyApplication.getInstance().updateIsSound(false);
                }
            }
        });

        toggleButtonRecommend.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                if (on) {
                    // The field is updated together with the preference, so a later row tap in
                    // onClick flips from the current state.
                    switchRecommendValue = "1";
                    SharedPreferencesUtil.saveData(mActivity, "setting_recommend_value", "1");
                } else {
                    switchRecommendValue = "";
                    SharedPreferencesUtil.saveData(mActivity, "setting_recommend_value", "");
                }

            }
        });

        //切换默认推荐意见状态
        if ("1".equals(switchRecommendValue)) {
            // Restores the saved recommend state read in initView: "1" shows the toggle on, and
            // anything else shows it off.
            toggleButtonRecommend.toggleOn();
        } else {
            toggleButtonRecommend.toggleOff();
        }

        /**
         * 免责声明
         */
        disclaimer.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // NoDoubleClickListener filters repeated taps, so a quick double tap opens the
                // disclaimer only once. The "hideAgreeButton" extra is passed as the string "1".
                Intent intent = new Intent(mActivity, DisclaimerActivity.class);
                intent.putExtra("hideAgreeButton", "1");
                startActivity(intent);
            }
        });
        /**
         * 隐私政策
         */
        privacyRule.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(mActivity, DisclaimerActivity.class);
                // "showPrivacy" is sent as an int and "hideAgreeButton" as a string, so
                // DisclaimerActivity must read each with the matching type.
                intent.putExtra("showPrivacy", 1);
                intent.putExtra("hideAgreeButton", "1");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void fillData() {
        // The version shown comes from MyApplication.getVesion(), prefixed with the app's display
        // name.
        appVersionTv.setText("速的打车 v" + MyApplication.getInstance().getVesion());
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        persenter = new SettingsPresenter(this, mActivity);
    }


    @Override
    public void onClick(View v) {
        // The base handling runs first. The separate if checks below each compare against one
        // distinct id, so any click triggers at most one action.
        super.onClick(v);

        if (v.getId() == R.id.outLoginBtn) {
            // The screen is not closed here; it closes only when the presenter calls back
            // outLoginSuccess.
            persenter.outLogin();
        }
        if (v.getId() == R.id.account_safe_ll) {
            startActivityUnFinish(new Intent(mActivity, AccountAndSafeActivity.class));
        }
        if (v.getId() == R.id.user_guide_layout) {
            Intent intent = new Intent(mActivity, WebActivity.class);
            intent.putExtra("title", "用户指南");
            // Both help pages are local HTML files loaded from the app's assets/web folder through
            // WebActivity.
            intent.putExtra("url", "file:///android_asset/web/user-guide.html");
            startActivityUnFinish(intent);
        }
        if (v.getId() == R.id.agreement_layout) {
            Intent intent = new Intent(mActivity, WebActivity.class);
            intent.putExtra("title", "法律条款");
            intent.putExtra("url", "file:///android_asset/web/agreement.html");
            startActivityUnFinish(intent);
        }
        if (v.getId() == R.id.contactUsLL) {
            startActivityUnFinish(new Intent(mActivity, ContactUsActivity.class));
        }
        if (v.getId() == R.id.switch_recommend) {
            // Tapping the whole row flips the recommend toggle to the opposite of the value held
            // in switchRecommendValue.
            if ("1".equals(switchRecommendValue)) {
                toggleButtonRecommend.toggleOff();
            } else {
                toggleButtonRecommend.toggleOn();
            }
        }
    }


    @Override
    public void outLoginSuccess() {
        finish();
    }

    @Override
    public void onResultSuccess(JSONObject jsonObject) {

    }

    @Override
    public void onResultError(String msg) {

    }
}
