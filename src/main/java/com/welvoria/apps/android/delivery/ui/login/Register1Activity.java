/*
 * The first registration step, where the user picks one of four user types. Each type is a row
 * layout whose first child image switches between the on and off drawables, so the rows act like
 * radio buttons. Each pick is written to userType1 and to SystemContext, so the choice is kept
 * when the screen reopens. setEvent preselects the stored type by simulating a click, defaulting
 * to "deliverer". The next button requires a type and then replaces this screen with
 * Register2Activity.
 */
package com.welvoria.apps.android.delivery.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.welvoria.apps.android.delivery.R;
import com.welvoria.apps.android.delivery.service.SystemContext;
import com.welvoria.apps.android.delivery.utils.ToastUtils;
import com.welvoria.apps.android.delivery.view.HeaderView;

public class Register1Activity extends Activity {

    private HeaderView headerView;
    private LinearLayout llayoutItem1;
    private LinearLayout llayoutItem2;
    private LinearLayout llayoutItem3;
    private LinearLayout llayoutItem4;
    private Button btnRegister1;
    private String userType1;

    /**
     * Each branch marks one row selected and the other three not. Any view other than the first
     * three rows falls into the else branch and selects row 4 as "carray".
     */
    private OnClickListener onItemSelectClickListener = new OnClickListener() {

        @Override
        public void onClick(View view) {
            if (view == llayoutItem1) {
                onItemSelected(llayoutItem1, true);
                onItemSelected(llayoutItem2, false);
                onItemSelected(llayoutItem3, false);
                onItemSelected(llayoutItem4, false);
                userType1 = "deliverer";
            } else if (view == llayoutItem2) {
                onItemSelected(llayoutItem1, false);
                onItemSelected(llayoutItem2, true);
                onItemSelected(llayoutItem3, false);
                onItemSelected(llayoutItem4, false);
                userType1 = "driver";
            } else if (view == llayoutItem3) {
                onItemSelected(llayoutItem1, false);
                onItemSelected(llayoutItem2, false);
                onItemSelected(llayoutItem3, true);
                onItemSelected(llayoutItem4, false);
                userType1 = "logistics";
            } else {
                onItemSelected(llayoutItem1, false);
                onItemSelected(llayoutItem2, false);
                onItemSelected(llayoutItem3, false);
                onItemSelected(llayoutItem4, true);
                userType1 = "carray";
            }
            // Storing the choice at once lets setEvent restore it the next time the screen is
            // created.
            SystemContext.getInstance().setUserType1(userType1);
        }

    };

    private OnClickListener onRegisterClickListener = new OnClickListener() {

        @Override
        public void onClick(View view) {
            // setEvent always simulates a click on one row, so userType1 is normally set already
            // and this check only guards the empty case.
            if (userType1 == null || userType1.trim().equalsIgnoreCase("")) {
                ToastUtils.show(Register1Activity.this, "请选择用户类型", Toast.LENGTH_SHORT);
                return;
            }
            Intent intent = new Intent(Register1Activity.this, Register2Activity.class);
            startActivity(intent);
            // This screen finishes so that backing out of the second step does not return here.
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register1);

        setView();

        setEvent();
    }

    private void setView() {
        headerView = (HeaderView) findViewById(R.id.headerView4Register1);
        llayoutItem1 = (LinearLayout) findViewById(R.id.llayoutItem14Register1);
        llayoutItem2 = (LinearLayout) findViewById(R.id.llayoutItem24Register1);
        llayoutItem3 = (LinearLayout) findViewById(R.id.llayoutItem34Register1);
        llayoutItem4 = (LinearLayout) findViewById(R.id.llayoutItem44Register1);
        btnRegister1 = (Button) findViewById(R.id.btnRegister4Register1);
    }

    private void setEvent() {
        headerView.getLeftView().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The listeners must be attached before the performClick calls below; otherwise the
        // simulated click would not update the images or the type.
        llayoutItem1.setOnClickListener(onItemSelectClickListener);
        llayoutItem2.setOnClickListener(onItemSelectClickListener);
        llayoutItem3.setOnClickListener(onItemSelectClickListener);
        llayoutItem4.setOnClickListener(onItemSelectClickListener);
        btnRegister1.setOnClickListener(onRegisterClickListener);

        userType1 = SystemContext.getInstance().getUserType1();
        // A missing or blank stored type is replaced with "deliverer". It is read again on the
        // next line, so userType1 is non-null before equalsIgnoreCase. For example, a stored
        // "driver" clicks row 2, and any unknown value falls through to row 4.
        if (userType1 == null || userType1.trim().equalsIgnoreCase("")) {
            SystemContext.getInstance().setUserType1("deliverer");
        }
        userType1 = SystemContext.getInstance().getUserType1();
        if (userType1.equalsIgnoreCase("deliverer")) {
            llayoutItem1.performClick();
        } else if (userType1.equalsIgnoreCase("driver")) {
            llayoutItem2.performClick();
        } else if (userType1.equalsIgnoreCase("logistics")) {
            llayoutItem3.performClick();
        } else {
            llayoutItem4.performClick();
        }
    }

    private void onItemSelected(LinearLayout llayout, boolean isSelected) {
        // Rows with fewer than two children are left unchanged. Otherwise the first child must be
        // an ImageView, or the cast throws ClassCastException.
        if (llayout.getChildCount() < 2) {
            return;
        }
        ImageView imgv = (ImageView) llayout.getChildAt(0);
        if (isSelected) {
            imgv.setImageResource(R.drawable.ic_selector_on);
        } else {
            imgv.setImageResource(R.drawable.ic_selector_off);
        }
    }

    /**
     * This and the lifecycle methods that follow only call super and add no behaviour.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
