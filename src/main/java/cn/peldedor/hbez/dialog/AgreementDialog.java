/*
 * Shows a modal agreement dialog. Its text comes from a string resource, and two clickable spans
 * in that text open NeatWebActivity on the user-agreement or privacy-policy URL. The constructor
 * builds all of it. Taps on the two buttons are passed to MyDialogClickListener as the tapped
 * view's id, and the dialog never dismisses itself, so the listener decides what happens next. The
 * context is held in a WeakReference, and the spans, the draw callbacks and setContent all
 * dereference it when they run.
 */
package cn.peldedor.hbez.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.peldedor.hbez.R;
import cn.peldedor.hbez.constants.Constants;
import cn.peldedor.hbez.ui.jsweb.NeatWebActivity;

import java.lang.ref.WeakReference;

/**
 * 协议
 */
public class AgreementDialog extends Dialog {

    /**
     * These are filled in the constructor. The setters still check them for null before use.
     */
    private TextView tvAgreement,tvNo,tvYes,title;

    public MyDialogClickListener getMyDialogClickListener() {
        return myDialogClickListener;
    }

    public void setMyDialogClickListener(MyDialogClickListener myDialogClickListener) {
        this.myDialogClickListener = myDialogClickListener;
    }

    /**
     * The listener may be left null, and then button taps do nothing. It receives R.id.tvNo or
     * R.id.tvYes and must tell the two apart by that id.
     */
    private MyDialogClickListener myDialogClickListener;

    public void setLeftText(String left){
        if (tvNo != null){
            tvNo.setText(left);
        }
    }
    public void setRightText(String right){
        if (tvYes != null){
            tvYes.setText(right);
        }
    }



    public AgreementDialog(Context context) {
        // The content view fills the whole window (MATCH_PARENT both ways) inside the
        // CustomProgressDialog style, so the layout itself decides where the visible card sits.
        super(context, R.style.CustomProgressDialog);
        mContext = new WeakReference<>(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_agreement, null);
        addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tvAgreement = view.findViewById(R.id.tvAgreement);
        tvNo = view.findViewById(R.id.tvNo);
        tvYes = view.findViewById(R.id.tvYes);
        title = view.findViewById(R.id.title);
        String content = mContext.get().getString(R.string.agreement_new);
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        // lastIndexOf takes the last occurrence of each bracketed title. The agreement_new
        // resource must contain both titles, or the index is -1 and the setSpan calls below get an
        // invalid range.
        int userAgree = content.lastIndexOf("《服务协议》");
        int userPrivacy = content.lastIndexOf("《隐私政策》");
        // Opens the agreement page with the extras "from" = "splash", "title" and "url". The
        // privacy span sends the same three extras with the privacy URL.
        ClickableSpan agreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(mContext.get(), NeatWebActivity.class);
                intent.putExtra("from","splash");
                intent.putExtra("title", "用户协议");
                intent.putExtra("url", Constants.HTML_USER_AGREEMENT);
                mContext.get().startActivity(intent);
            }

            // Draws the linked title in color_079CFB and removes the default underline that
            // ClickableSpan would add.
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(mContext.get().getResources().getColor(R.color.color_079CFB));
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(mContext.get(), NeatWebActivity.class);
                intent.putExtra("url", Constants.HTML_USER_PRIVACY);
                intent.putExtra("title", "隐私政策");
                intent.putExtra("from","splash");
                mContext.get().startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(mContext.get().getResources().getColor(R.color.color_079CFB));
                ds.setUnderlineText(false);
            }
        };

        // 6 is the length of "《服务协议》" and of "《隐私政策》", brackets included. If the text has the
        // agreement at index 10, the span covers indices 10 to 15, so the whole bracketed title is
        // clickable.
        builder.setSpan(agreementSpan, userAgree,userAgree+6, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(privacySpan, userPrivacy,userPrivacy+6, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        // Without LinkMovementMethod, a TextView does not send taps to ClickableSpan, and the
        // links would not respond.
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        tvAgreement.setHintTextColor(mContext.get().getResources().getColor(android.R.color.transparent));
        tvAgreement.setText(builder);
        // Both buttons share the same logic and report only their own view id.
        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myDialogClickListener != null){
                    myDialogClickListener.clickOnView(v.getId());
                }
            }
        });
        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myDialogClickListener != null){
                    myDialogClickListener.clickOnView(v.getId());
                }
            }
        });
        // Back presses and touches outside the dialog cannot close it. The caller must call
        // dismiss, normally from its listener.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * This replaces the text with a plain String, so the two clickable spans set by the
     * constructor are lost.
     */
    public void setContent(String content){
        if (tvAgreement != null){
            tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
            tvAgreement.setHintTextColor(mContext.get().getResources().getColor(android.R.color.transparent));
            tvAgreement.setText(content);
        }
    }

//    设置是否展示标题
    public void showTitle(boolean isShow){
        if (title != null){
            title.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }



    /**
     * The constructor, the spans and setContent call get() without a null check, so the dialog
     * must not outlive the context it was built with.
     */
    private WeakReference<Context> mContext;
}
