/*
 * Country picker for the login flow: shows a loading dialog, fetches the country list with a GET
 * request, and on returnCode "0" parses it with Gson. Each entry then gets a sort letter from the
 * first character of its converted name, and the list is sorted with PinyinComparator and pushed
 * into the SortAdapter. Touching a letter on the side bar jumps the list to that letter's first
 * row. Tapping a row finishes the screen with that entry's code key as the "countryCode" extra
 * under Constants.RESULT_COUNTRY_CODE.
 */
package com.lannoria.fitsleep_nurse_gold.module.login;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lannoria.fitsleep_nurse_gold.R;
import com.lannoria.fitsleep_nurse_gold.base.BaseActivity;
import com.lannoria.fitsleep_nurse_gold.bean.CountryBean;
import com.lannoria.fitsleep_nurse_gold.config.Constants;
import com.lannoria.fitsleep_nurse_gold.http.OkHttpClientManager;
import com.lannoria.fitsleep_nurse_gold.http.url.HttpBaseUrl;
import com.lannoria.fitsleep_nurse_gold.http.url.UserMethod;
import com.lannoria.fitsleep_nurse_gold.utils.DialogUtils;
import com.lannoria.fitsleep_nurse_gold.utils.IntentUtils;
import com.lannoria.fitsleep_nurse_gold.utils.Logger;
import com.lannoria.fitsleep_nurse_gold.utils.ToolsUtils;
import com.lannoria.fitsleep_nurse_gold.view.CharacterParser;
import com.lannoria.fitsleep_nurse_gold.view.SideBar;
import com.lannoria.fitsleep_nurse_gold.view.adapter.PinyinComparator;
import com.lannoria.fitsleep_nurse_gold.view.adapter.SortAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Request;

/**
 * 国家列表
 */


public class CountryListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private String TAG = "CountryListActivity";
    private ImageView ivBreak;
    private TextView tvTitle;
    private ListView lvCountryList;
    private SideBar sideBar;
    private TextView tvDialog;
    private SortAdapter adapter;
    /**
     * The adapter is built on this initially empty list; onResponse later points the field at a
     * new list, so new data reaches the adapter only through updateListView in parseJson.
     */
    private List<CountryBean.MesssageBodyBean> countryList = new ArrayList<>();

    /**
     * 根据拼音来排列ListView里面的数据类
     */
    private PinyinComparator pinyinComparator;
    /**
     * Set to null in onDestroy; every dismiss checks for null because the network reply can arrive
     * after the screen is destroyed.
     */
    private Dialog loadingDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_list);
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        loadingDialog = DialogUtils.getLoadingDialog(this, getString(R.string.loading));
        assignViews();
        // Dismissed on network failure, on a reply other than "0", at the end of parseJson, or in
        // onDestroy.
        loadingDialog.show();
        getCountryList();
    }

    private void assignViews() {
        ivBreak = (ImageView) this.findViewById(R.id.iv_break);
        tvTitle = (TextView) this.findViewById(R.id.tv_title);
        lvCountryList = (ListView) this.findViewById(R.id.lv_country);
        sideBar = (SideBar) this.findViewById(R.id.sidrbar);
        tvDialog = (TextView) this.findViewById(R.id.tv_dialog);
        ivBreak.setOnClickListener(this);
        tvTitle.setText(this.getString(R.string.countrylist));
        sideBar.setTextView(tvDialog);
        adapter = new SortAdapter(this, countryList);
        lvCountryList.setAdapter(adapter);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // -1 means no row carries that letter, so the list stays where it is.
                if (position != -1) {
                    lvCountryList.setSelection(position);
                }
            }
        });
        lvCountryList.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_break:
                IntentUtils.finish(this);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent();
        // Reads from the adapter rather than countryList, so position i follows the adapter's own
        // row order.
        intent.putExtra("countryCode", ((CountryBean.MesssageBodyBean) adapter.getItem(i)).getCodeKey());
        IntentUtils.finish(this, intent, Constants.RESULT_COUNTRY_CODE);
    }

    /**
     * 获取国家列表
     */
    public void getCountryList() {
        Logger.e(TAG, "response0:请求网络");
        // GET to the base URL plus the COUNTRY_LIST path; the dialog shown in onCreate stays up
        // until a callback below closes it.
        OkHttpClientManager.getAsynWithHeader(HttpBaseUrl.BASE_URL + UserMethod.COUNTRY_LIST.getValue(), new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Logger.e(TAG, "response1:" + request);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onResponse(String response) {
                // Only returnCode "0" is parsed. Other codes leave the list empty and close the
                // loading dialog.
                String returnCode = ToolsUtils.getReturnCode(response);
                if ("0".equals(returnCode)) {
                    Gson gson = new Gson();
                    Logger.e(TAG, "response:" + response);
                    // Replaces the field with the parsed message body, which parseJson then sorts
                    // in place.
                    countryList = gson.fromJson(response, CountryBean.class).getMesssageBody();
                    parseJson(countryList);
                } else if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    private CharacterParser characterParser;

    private void parseJson(List<CountryBean.MesssageBodyBean> mMessageBody) {
        // 根据a-z进行排序源数据
        for (int i = 0; i < mMessageBody.size(); i++) {
            // Read again for each entry; when it returns true the getCodeChValue name is
            // converted, otherwise getCodeEnValue.
            boolean language = ToolsUtils.getLanguage(this);
            String pinyin;

            if (language) {
                pinyin = characterParser.getSelling(mMessageBody.get(i).getCodeChValue());
            } else {
                pinyin = characterParser.getSelling(mMessageBody.get(i).getCodeEnValue());
            }

            // Takes the first character of the converted name in upper case; for example "china"
            // gives "C", while a name whose converted form starts with a digit or symbol fails the
            // [A-Z] test and gets "#".
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                mMessageBody.get(i).setSortLetters(sortString.toUpperCase());
            } else {
                mMessageBody.get(i).setSortLetters("#");
            }
        }
        // Sorted in place only after every entry has its letter, then the same list is handed to
        // the adapter.
        Collections.sort(mMessageBody, pinyinComparator);
        Logger.e(TAG, "response2:" + mMessageBody.toString());
        adapter.updateListView(mMessageBody);

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Cleared so that a reply arriving after destruction finds null and skips the dismiss.
        loadingDialog = null;
    }
}
