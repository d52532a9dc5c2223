/*
 * Shows a consent dialog with privacy text in which two bracketed document titles open web pages,
 * and two buttons that close it and notify the caller. initView must run before initEventAndData,
 * which uses the text views it finds. Callers register the agree and not-agree listeners through
 * the setters; an unset listener is skipped.
 */
package com.veldetix.wangdeduo.module.main.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.base.WebViewActivity;
import com.quavovel.baselibrary.base.BaseDialog;
import com.quavovel.baselibrary.utils.ColorUtils;
import com.quavovel.baselibrary.utils.DeviceUtils;
import com.quavovel.baselibrary.utils.ResourceUtils;
import com.quavovel.baselibrary.utils.TextAreaClickUtils;

public class UserProtocolDialog extends BaseDialog {

    private TextView tv_agree;
    private LinearLayout ll_root;
    private TextView tv_not_agree;
    private TextView tv_content;
    private OnAgreeClickListener mOnAgreeClickListener;
    private OnNotAgreeClickListener mOnNotAgreeClickListener;

    /**
     * The phrases in clickKeywords must appear in this text exactly as written for them to be
     * styled and clickable.
     */
    private String mContent = "亲，感谢您对网得多一直以来的信任！\n" +
            "\n" +
            "我们深知个人信息对用户的重要性，将按照法律法规要求，采取相应的保护措施，尽力保障您的个人信息安全。\n" +
            "\n" +
            "鉴此，我们特向您说明如下：\n" +
            "\n" +
            "① 您在使用网得多各项产品或服务时，将会提供与具体功能相关的个人信息（可能涉及账号、位置、交易等信息）。\n" +
            "\n" +
            "② 未经您的再次同意，我们不会将上述信息用于您未授权的其他用途或目的。\n" +
            "\n" +
            "③ 您可以随时查询、更正您的个人信息。\n" +
            "\n" +
            "点击同意即表示您已阅读《网得多平台服务协议》和《网得多隐私政策》并接受全部条款。";


    public UserProtocolDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void initView() {
        tv_not_agree = findViewById(R.id.tv_not_agree);
        tv_agree = findViewById(R.id.tv_agree);
        tv_content = findViewById(R.id.tv_content);
    }

    @Override
    protected void initEventAndData() {

        tv_not_agree.setOnClickListener(this);
        tv_agree.setOnClickListener(this);
        // The third phrase gets the highlight color and a click target too, but matches neither
        // branch below, so tapping it opens nothing.
        final String[] clickKeywords = {"《网得多平台服务协议》","《网得多隐私政策》", "鉴此，我们特向您说明如下："};
        TextAreaClickUtils.initText(tv_content, mContent, new String[]{clickKeywords[0],clickKeywords[1], clickKeywords[2]}, ColorUtils.getColor(R.color.black), clickKeywords, ResourceUtils.getColor(R.color.colorAppTheme), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked span's tag is compared with the keyword strings to pick which page
                // to open.
                String flag = v.getTag().toString();

                if(flag.equals(clickKeywords[0])){
                    WebViewActivity.start(UserProtocolDialog.this.mActivity, "https://h5.shop-portal.example/html/serviceAgreement.html");
                }else if(flag.equals(clickKeywords[1])){
                    WebViewActivity.start(UserProtocolDialog.this.mActivity, "https://h5.shop-portal.example/html/privacy.html");
                }
            }
        });

        // Cap the dialog height at 68% of the screen height once it is shown
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Window window = getWindow();
                WindowManager.LayoutParams params = window.getAttributes();

                // The decor view's measured height is reliable here because the window has been
                // laid out when onShow fires. For example, on a 2000 px screen the cap is 1360, so
                // a 1500 px dialog is set to 1360 while a 1200 px one keeps its height.
                int height = window.getDecorView().getMeasuredHeight();
                if(height > DeviceUtils.getScreenHeight()*0.68) {
                    params.height = (int) (DeviceUtils.getScreenHeight() * 0.68);
                }
                window.setAttributes(params);
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Both buttons dismiss first, so each callback runs after the dialog has begun closing.
        switch (v.getId()) {
            case R.id.tv_not_agree:
                dismiss();
                if (mOnNotAgreeClickListener != null) {
                    mOnNotAgreeClickListener.onNotAgreeClick();
                }
                break;
            case R.id.tv_agree:
                dismiss();
                if (mOnAgreeClickListener != null) {
                    mOnAgreeClickListener.onAgreeClick();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Replaces any earlier listener; passing null turns the agree callback off.
     */
    public void setOnAgreeClickListener(OnAgreeClickListener mOnAgreeClickListener) {
        this.mOnAgreeClickListener = mOnAgreeClickListener;
    }

    public void setOnNotAgreeClickListener(OnNotAgreeClickListener mOnNotAgreeClickListener) {
        this.mOnNotAgreeClickListener = mOnNotAgreeClickListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_user_protocol;
    }

    @Override
    protected boolean isCancelable() {
        // Together with the next override this blocks back presses and outside taps, so only the
        // two buttons close the dialog.
        return false;
    }

    @Override
    protected boolean isCanceledOnTouchOutside() {
        return false;
    }

    /**
     * Fired after the dialog is dismissed by the agree button.
     */
    public interface OnAgreeClickListener {
        void onAgreeClick();
    }

    /**
     * Fired after the dialog is dismissed by the not-agree button.
     */
    public interface OnNotAgreeClickListener {
        void onNotAgreeClick();
    }

}
