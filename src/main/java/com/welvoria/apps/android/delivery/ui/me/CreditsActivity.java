/*
 * Looks up a user's credit-score record by phone-number username and shows the user's type,
 * contact phone and net score, with the score entries in a list below, plus a button that calls
 * the shown phone. On start it fetches the signed-in user's record from SystemContext, and the
 * header's right button fetches the record for the number typed into editUsername once that number
 * is validated. Each fetch runs GetUserCreditsInfo, which shows a loading dialog and queries
 * AppService off the main thread. It then stores the result in creditsInfo and passes it to
 * showInfoDetail, which fills the panel and the RecyclerView. The call button reads creditsInfo,
 * so it acts on whichever lookup finished last.
 */
package com.welvoria.apps.android.delivery.ui.me;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welvoria.apps.android.delivery.R;
import com.welvoria.apps.android.delivery.adapter.CreditsAdapter;
import com.welvoria.apps.android.delivery.model.login.UserInfo;
import com.welvoria.apps.android.delivery.model.me.CreditInfo;
import com.welvoria.apps.android.delivery.model.me.UserCreditsInfo;
import com.welvoria.apps.android.delivery.service.AppService;
import com.welvoria.apps.android.delivery.service.SystemContext;
import com.welvoria.apps.android.delivery.utils.CommonUtils;
import com.welvoria.apps.android.delivery.utils.ToastUtils;
import com.welvoria.apps.android.delivery.view.CustomLoadingDialog;
import com.welvoria.apps.android.delivery.view.HeaderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 信用积分管理
 */
public class CreditsActivity extends Activity {
    /**
     * Request code sent with the CALL_PHONE permission request; the result callback does not
     * compare it.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE=1;

    private HeaderView headerView;
    private EditText editUsername;
    private ImageView imgvPhone;
    private LinearLayout llayoutInfo;
    private EditText editUserType;
    private EditText editPhone;
    private EditText editCredits;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private CreditsAdapter mAdapter;
    /**
     * Backing list handed to the adapter: emptied when a new search starts and refilled by
     * showInfoDetail with the entries of the latest completed lookup.
     */
    private List<CreditInfo> creditsList=new ArrayList<CreditInfo>();
    /**
     * Result of the last completed lookup, read by callPhone; null before any lookup finishes or
     * when the user was not found.
     */
    private UserCreditsInfo creditsInfo;
    /**
     * Created lazily in onPreExecute and set back to null when each task finishes, so every lookup
     * gets a new dialog.
     */
    private CustomLoadingDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credits);

        // setEvent uses the views found by setView, and loadData comes last because showInfoDetail
        // needs mAdapter to exist.
        setView();
        setEvent();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A lookup still running would otherwise leave its dialog on the closed screen.
        if(mProgressDialog!=null){
            mProgressDialog.dismiss();
        }
    }

    private void setView(){
        headerView=(HeaderView)findViewById(R.id.headerView4Credits);
        editUsername=(EditText)findViewById(R.id.editUsername4Credits);
        llayoutInfo=(LinearLayout)findViewById(R.id.llayoutInfo4Credits);
        editUserType=(EditText)findViewById(R.id.editUserType4Credits);
        imgvPhone=(ImageView)findViewById(R.id.imgvPhone4Credtis);
        editPhone=(EditText)findViewById(R.id.editPhone4Credits);
        editCredits=(EditText)findViewById(R.id.editCredits4Credits);
        mSwipeRefreshLayout=(SwipeRefreshLayout)findViewById(R.id.swipeRefreshLayout4Credits);
        mRecyclerView=(RecyclerView)findViewById(R.id.recyclerView4Credits);
    }

    private void setEvent(){
        headerView.getLeftView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The right header view acts as the search button.
        headerView.getRightView().setOnClickListener(onRequestClickListener);

        imgvPhone.setOnClickListener(onCallClickListener);

        mSwipeRefreshLayout.setColorSchemeResources(R.color.swipe_refresh_layout_blue,R.color.swipe_refresh_layout_red,R.color.swipe_refresh_layout_green);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter=new CreditsAdapter(this,creditsList);
        mRecyclerView.setAdapter(mAdapter);

        DividerItemDecoration itemDecoration=new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(this,R.drawable.item_divider_credits));
        mRecyclerView.addItemDecoration(itemDecoration);

        // A pull-to-refresh does not query again; it re-sets the current list, marks that there
        // are no more pages and stops the spinner.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mAdapter.setNewData(creditsList);
                mAdapter.loadMoreEnd(true);
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });

        // All entries arrive in one response, so a load-more request only reports the end of the
        // list.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                mAdapter.loadMoreEnd(true);
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }, mRecyclerView);

        editUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Clearing the field hides the details panel, so old details are not shown next to
            // empty input.
            @Override
            public void afterTextChanged(Editable s) {
                if(s.length()==0){
                    llayoutInfo.setVisibility(View.GONE);
                }
            }
        });

        // The panel stays hidden until the first lookup result arrives.
        llayoutInfo.setVisibility(View.GONE);
    }

    private void loadData(){
        UserInfo userInfo= SystemContext.getInstance().getUserInfo();
        // With no signed-in user or no username, nothing is fetched and the panel stays hidden.
        if(userInfo!=null&&userInfo.getUsername()!=null){
            String[] usernames=new String[]{userInfo.getUsername()};
            new GetUserCreditsInfo().execute(usernames);
        }
    }
    private View.OnClickListener onRequestClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String username=editUsername.getText().toString();
            // getText().toString() yields a string, so blank or whitespace-only input only shows a
            // toast.
            if(username==null||username.trim().equalsIgnoreCase("")){
                ToastUtils.show(CreditsActivity.this,"请输入用户电话号码",Toast.LENGTH_SHORT);
            }else {
                // The typed value goes untrimmed to both the validator and the query.
                if(!CommonUtils.isMobilePhone(username)){
                    ToastUtils.show(CreditsActivity.this,"请输入正确的用户电话号码",Toast.LENGTH_SHORT);
                }else {
                    String[] usernames=new String[]{username};
                    creditsList.clear();
                    new GetUserCreditsInfo().execute(usernames);
                }
            }
        }
    };

    private View.OnClickListener onCallClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ContextCompat.checkSelfPermission(CreditsActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                // The rationale flag is set when the user has refused before, so this branch opens
                // the app's settings page instead of asking again.
                if (ActivityCompat.shouldShowRequestPermissionRationale(CreditsActivity.this,Manifest.permission.CALL_PHONE)) {
                    ToastUtils.show(CreditsActivity.this,"请授权！",Toast.LENGTH_SHORT);
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                } else {
                    // The answer arrives in onRequestPermissionsResult, which places the call if
                    // it was granted.
                    ActivityCompat.requestPermissions(CreditsActivity.this, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
                }
            } else {
                callPhone();
            }
        }
    };

    private void callPhone(){
        // No finished lookup, a user not found, or a blank phone each end in a toast instead of a
        // call.
        if(creditsInfo==null||creditsInfo.getMobilePhone()==null||creditsInfo.getMobilePhone().trim().equalsIgnoreCase("")){
            ToastUtils.show(CreditsActivity.this,"暂无发货人联系方式",Toast.LENGTH_SHORT);
        }else {
            String phoneno=creditsInfo.getMobilePhone();
            Intent intent = new Intent();
            // ACTION_CALL places the call directly without a dialer confirmation, which is why
            // CALL_PHONE permission is required first.
            intent.setAction(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + phoneno));
            startActivity(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only the first result is read because only CALL_PHONE is requested; an empty array, as
        // on a cancelled request, counts as a refusal.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callPhone();
        } else {
            ToastUtils.show(CreditsActivity.this,"授权失败！",Toast.LENGTH_SHORT);
        }
    }

    /**
     * Runs on the main thread from onPostExecute, shows the panel every time and ends any refresh
     * spinner on both branches.
     */
    private void showInfoDetail(UserCreditsInfo cInfo){
        llayoutInfo.setVisibility(View.VISIBLE);
        // A null result means the user lookup found nothing: the fields show placeholders, the
        // list is emptied, and the typed username is left as it is.
        if(cInfo==null){
            editUserType.setText("未知");
            editCredits.setText("0");
            editPhone.setText("***********");

            creditsList.clear();
            mAdapter.setNewData(creditsList);
            mAdapter.loadMoreEnd(true);
            mSwipeRefreshLayout.setRefreshing(false);
        }else {
            String usertype=cInfo.getUsertype();
            if(usertype==null||usertype.trim().equalsIgnoreCase("")){
                editUserType.setText("未知");
            }else {
                // Codes "1" to "4" each select one of four type labels, matched
                // case-insensitively; any other value, like a blank one, gets the unknown label.
                if(usertype.equalsIgnoreCase("1")){
                    editUserType.setText("货主");
                }else if(usertype.equalsIgnoreCase("2")){
                    editUserType.setText("司机");
                }else if(usertype.equalsIgnoreCase("3")){
                    editUserType.setText("物流");
                }else if(usertype.equalsIgnoreCase("4")){
                    editUserType.setText("自由送货人或搬运");
                }else {
                    editUserType.setText("未知");
                }
            }

            String membername=cInfo.getUsername();
            // Replaces the typed text with the server's username; if that is empty, the text
            // watcher hides the panel that was just made visible.
            editUsername.setText(membername);

            String phone=cInfo.getMobilePhone();
            editPhone.setText(phone==null?"":phone);
            // A blank phone falls back to the username, so the field is never left empty when a
            // username exists.
            if(phone==null||phone.trim().equalsIgnoreCase("")){
                editPhone.setText(membername);
            }

            // Net score: "add" entries raise it, "sub" entries lower it, and entries with any
            // other direction are ignored. Example: add "10", add "5", sub "3" gives 12.0.
            float credits=0;
            List<CreditInfo> creditInfoList=cInfo.getCreditList();
            if(creditInfoList!=null&&creditInfoList.size()>0){
                int size=creditInfoList.size();
                for(int i=0;i<size;i+=1){
                    CreditInfo ci=creditInfoList.get(i);
                    if(ci.getDirection().equalsIgnoreCase("add")){
                        credits+=Float.valueOf(ci.getScore());
                    }else if(ci.getDirection().equalsIgnoreCase("sub")) {
                        credits-=Float.valueOf(ci.getScore());
                    }
                }
            }
            // A zero or negative total is shown as "0" rather than a negative number.
            if(credits<=0){
                editCredits.setText("0");
            } else {
                // Concatenating a float keeps the decimal part, so 12 is shown as "12.0".
                editCredits.setText(""+credits);
            }

            // The list is replaced as a whole, so repeating a lookup does not append duplicate
            // entries.
            creditsList.clear();
            if(creditInfoList!=null){
                creditsList.addAll(creditInfoList);
            }

            mAdapter.setNewData(creditsList);
            mAdapter.loadMoreEnd(true);
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }
    class GetUserCreditsInfo extends AsyncTask<String,Void,UserCreditsInfo>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is kept if one exists, or a new one is made after a finished task has
            // released the old one.
            if(mProgressDialog==null){
                mProgressDialog = new CustomLoadingDialog(CreditsActivity.this);
            }
            mProgressDialog.setMessage("正在获取信用分信息...");
            mProgressDialog.show();
        }

        @Override
        protected void onPostExecute(UserCreditsInfo cInfo) {
            super.onPostExecute(cInfo);
            // The dialog is dismissed and released here; onDestroy only has work to do when a task
            // has not reached this point.
            if(mProgressDialog!=null){
                mProgressDialog.dismiss();
                mProgressDialog=null;
            }
            // Stored before display so the call button uses this result, including a null one.
            creditsInfo=cInfo;
            showInfoDetail(cInfo);
        }

        @Override
        protected UserCreditsInfo doInBackground(String... params) {
            // Two maps are needed because the two service calls take the same number under
            // different keys, "username" and "membername".
            Map<String,String> mapUser=new HashMap<String,String>();
            Map<String,String> map=new HashMap<String,String>();
            String username=params[0];
            mapUser.put("username",username);
            map.put("membername",username);

            UserInfo uInfo= AppService.getInstance().getUserInfo(mapUser);
            // The credit list is fetched even when the user lookup fails, in which case it is
            // discarded below.
            List<CreditInfo> creditInfoList= AppService.getInstance().getCreditListInfo(map);
            UserCreditsInfo cInfo=new UserCreditsInfo();
            // Returning null makes showInfoDetail show placeholders and an empty list.
            if(uInfo==null){
                cInfo=null;
            }else {
                cInfo.setUserId(uInfo.getId());
                cInfo.setUsername(uInfo.getUsername());
                cInfo.setUsertype(uInfo.getUserType());

                cInfo.setMobilePhone(uInfo.getPhone());
                cInfo.setCreditList(creditInfoList);
            }

            return cInfo;
        }
    }
}
