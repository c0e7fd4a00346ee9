/*
 * Shows this game's rebate details and VIP tiers. initView binds the views, wires the help icon
 * and the apply button, then calls getGameDetail, which fetches the game details on a background
 * thread and fills the views in onPostExecute. In the response data, "fanli" gives the rebate
 * text, "fanlimode" picks the button label, and the "vip" object's "isvip" and "list" choose
 * between an adapter-backed list and the empty-state view. setListViewHeightBasedOnChildren then
 * sizes the ListView to show every row.
 */
package com.sdk.pk98.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.pk98.domain.ResultCode;
import com.sdk.pk98.util.AppUtil;
import com.sdk.pk98.util.DialogUtil;
import com.sdk.pk98.util.GetDataImpl;
import com.sdk.pk98.util.MResource;
import com.sdk.pk98.util.WancmsSDKAppService;
import com.sdk.pk98.view.GameVipAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RebateFragment extends BaseFragment  {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Copied from the fragment arguments in onCreate when present.
     */
    private String mParam1;
    private String mParam2;
    /**
     * Created only in the default isvip branch when the VIP list is non-empty.
     */
    GameVipAdapter gameVipAdapter;
    Button btnRebateApply;
    TextView tvRebate;
    ListView lv_vip;
    LinearLayout ll_empty;
    private ImageView iv_question;
    ImageView iv_vip;
    TextView tv_vip;

    public static RebateFragment newInstance(String param1, String param2) {
        RebateFragment fragment = new RebateFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String setContentView() {
        return "aiqu_fragment_rebate";
    }

    @Override
    protected void initView() {
        initTitle(false, "返利", null, null);
        ll_empty = (LinearLayout) contentView.findViewById(MResource.getIdByName(mContext, "id", "ll_empty"));
        // Looked up inside ll_empty, so these ids are searched only within the empty-state
        // container.
        iv_vip = ll_empty.findViewById(MResource.getIdByName(mContext, "id", "iv_vip"));
        tv_vip = ll_empty.findViewById(MResource.getIdByName(mContext, "id", "tv_vip"));
        iv_question = contentView.findViewById(MResource.getIdByName(mContext, "id", "iv_question"));
        iv_question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtil.rebateWarmTipDialog(mContext);
            }
        });
        btnRebateApply = contentView.findViewById(MResource.getIdByName(mContext, "id", "btn_rebate"));
        // The button submits nothing itself: it opens the companion app or its download page, and
        // its label is later replaced according to fanlimode.
        btnRebateApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppUtil.isAppInstalled(mContext, "com.aiqu.legendbox")) {
                    AppUtil.openOtherApp(mContext, "com.aiqu.legendbox");
                } else {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse("http://www.box-site.example/?channel=" + WancmsSDKAppService.agentid);
                    intent.setData(content_url);
                    startActivity(intent);   //启动浏览器
                }
            }
        });

        tvRebate =  contentView.findViewById(MResource.getIdByName(mContext, "id", "tv_rebate"));
        lv_vip =  contentView.findViewById(MResource.getIdByName(mContext, "id", "lv_vip"));

        // The fetch starts last, after tvRebate, lv_vip and the button are bound, because
        // onPostExecute writes to them.
        getGameDetail();
    }

    private void getGameDetail() {

        new AsyncTask<Void, Void, ResultCode>() {
            @Override
            protected ResultCode doInBackground(Void... voids) {
                JSONObject jsonObject = new JSONObject();
                try {
                    // Request fields are the game id, the device imei and type "0"; a
                    // JSONException is only printed, so the body may lack fields.
                    jsonObject.put("gid", WancmsSDKAppService.gameid);
                    jsonObject.put("imei", WancmsSDKAppService.dm.imei);
                    jsonObject.put("type", "0");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return GetDataImpl.getInstance(getActivity()).getGameDetail(jsonObject.toString());
            }

            @Override
            protected void onPostExecute(ResultCode code) {
                super.onPostExecute(code);
                if (code.code == 1) {
                    try {
                        // A missing key throws JSONException, caught below, which leaves the views
                        // filled only up to the failing key.
                        JSONObject jsonObject = new JSONObject(code.data);
                        tvRebate.setText(jsonObject.getString("fanli"));
                        int fanlimode = jsonObject.getInt("fanlimode");
                        // 0 labels the button manual rebate, 1 automatic and 2 no rebate; any
                        // other value keeps the layout's label.
                        if (fanlimode == 0) {
                            btnRebateApply.setText("手动返利");
                        } else if (fanlimode == 1) {
                            btnRebateApply.setText("自动返利");
                        } else if (fanlimode == 2) {
                            btnRebateApply.setText("无返利");
                        }

                        JSONObject vipObject = jsonObject.getJSONObject("vip");
                        JSONArray list = vipObject.getJSONArray("list");
                        String isVip = vipObject.getString("isvip");
                        // "1" shows the empty view as laid out; "2" first swaps its image and text
                        // to the full-level VIP gift; any other value shows the list when it has
                        // entries and passes isVip on to the adapter.
                        switch (isVip) {
                            case "1":
                                lv_vip.setEmptyView(ll_empty);
                                break;
                            case "2":
                                iv_vip.setImageResource(MResource.getIdByName(mContext, "drawable", "aiqu_game_vip_full"));
                                tv_vip.setText("送满级VIP");
                                lv_vip.setEmptyView(ll_empty);
                                break;
                            default:
                                // A ListView shows its empty view only while its adapter is null
                                // or empty, so each setEmptyView here leaves ll_empty visible.
                                if (list.length() > 0) {
                                    gameVipAdapter = new GameVipAdapter(mContext, isVip, list);
                                    lv_vip.setAdapter(gameVipAdapter);
                                    // Fixing the height after the adapter is set lets every VIP
                                    // row show at full size instead of scrolling inside the
                                    // ListView.
                                    setListViewHeightBasedOnChildren(lv_vip);
                                } else {
                                    lv_vip.setEmptyView(ll_empty);
                                }
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(mContext, code.msg, Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    /**
     * Each row is built through the adapter and measured with measure(0, 0), meaning an
     * unspecified size; the sum of row heights plus one divider between each pair becomes the
     * layout height. Three rows of 120px with 2px dividers give 360 + 2 × 2 = 364px. Only a
     * GameVipAdapter is accepted, and any exception, including a failed cast, is swallowed,
     * leaving the height unchanged.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        try {
            GameVipAdapter listAdapter = (GameVipAdapter) listView.getAdapter();
            if (listAdapter == null) {
                return;
            }

            int totalHeight = 0;
            int count = listAdapter.getCount();
            for (int i = 0; i < count; i++) { // listAdapter.getCount()返回数据项的数目
                View listItem = listAdapter.getView(i, null, listView);
                listItem.measure(0, 0); // 计算子项View 的宽高
                totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
            }

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
            // listView.getDividerHeight()获取子项间分隔符占用的高度
            // params.height最后得到整个ListView完整显示需要的高度
            listView.setLayoutParams(params);
        } catch (Exception e) {

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are absent when the fragment was created without newInstance, so the
        // fields then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }
}
