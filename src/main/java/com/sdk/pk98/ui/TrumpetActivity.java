/*
 * Lets the logged-in user pick one of the account's sub-accounts. onCreate first copies the isRz
 * extra into the shared user info, then loads the list through gettrumpet in the background. Each
 * bean goes into mDatas and its label into the adapter, in the same order. A tap stores the chosen
 * username in the shared user info and finishes with RESULT_OK; leaving without a tap sets no
 * result.
 */
package com.sdk.pk98.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.sdk.pk98.domain.ResultCode;
import com.sdk.pk98.domain.TrumpetResult;
import com.sdk.pk98.util.GetDataImpl;
import com.sdk.pk98.util.MResource;
import com.sdk.pk98.util.WancmsSDKAppService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Shown after a login: the account's sub-accounts; the one picked plays (and pays) from now on.
 */
public class TrumpetActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Beans and adapter labels are appended together, so row i of the list always describes
     * mDatas.get(i).
     */
    private final List<TrumpetResult.DataBean> mDatas = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to false when the extra is absent.
        WancmsSDKAppService.userinfo.isRz = getIntent().getBooleanExtra("isRz", false);
        setContentView(MResource.getIdByName(mContext, "layout", "login_activity_trumpet"));
        ListView listView = (ListView) findViewById(MResource.getIdByName(mContext, "id", "login_lv_trumpet"));
        adapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        new AsyncTask<Void, Void, ResultCode>() {

            @Override
            protected ResultCode doInBackground(Void... params) {
                JSONObject jsonObject = new JSONObject();
                try {
                    // Single-letter keys carry the username, game id, agent id and app id, in that
                    // order.
                    jsonObject.put("z", WancmsSDKAppService.userinfo.username);
                    jsonObject.put("c", WancmsSDKAppService.gameid);
                    jsonObject.put("e", WancmsSDKAppService.agentid);
                    jsonObject.put("f", WancmsSDKAppService.appid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return GetDataImpl.getInstance(mContext).gettrumpet(jsonObject.toString());
            }

            @Override
            protected void onPostExecute(ResultCode result) {
                super.onPostExecute(result);
                // On failure the list stays empty, so there is nothing to tap.
                if (result.code != 1) {
                    Toast.makeText(mContext, result.msg, Toast.LENGTH_SHORT).show();
                    return;
                }
                for (TrumpetResult.DataBean bean : result.mdatas) {
                    mDatas.add(bean);
                    // The label is the nickname followed by the username in full-width
                    // parentheses: nickname "A" with username "b1" shows "A（b1）".
                    adapter.add(bean.getNickname() + "（" + bean.getUsername() + "）");
                }
            }
        }.execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The index is valid because rows exist only for beans already added to mDatas.
        WancmsSDKAppService.userinfo.trumpetusername = mDatas.get(position).getUsername();
        setResult(RESULT_OK);
        finish();
    }
}
