/*
 * Runs a search screen with two modes held in searchWay: goods (1) and stores (2). Store mode is
 * offered only when the appinfo preference supplierFlag is "1". In goods mode, typing fires a
 * suggestion request that fills dynamic_lv. Submitting from the keyboard, the search icon, a
 * history row or a suggestion row resets paging and sorting, then calls requestForSearchKeyWords,
 * which fills the pull-to-refresh product grid. Store mode calls requestForMerchantList instead
 * and reuses dynamic_lv with a supplier adapter. pageIndex, currentSortBy, tag and firstChar are
 * shared fields read by every request and refresh, and all three requests are MD5-signed POSTs.
 */
package dravara.android.TempletShop.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import dravara.android.TempletShop.AppResource;
import dravara.android.TempletShop.Constants;
import dravara.android.TempletShop.ConstantsAPI;
import dravara.android.TempletShop.activity.base.BaseActivity;
import dravara.android.TempletShop.adapter.SearchAdapter;
import dravara.android.TempletShop.adapter.SearchDyamicAdapter;
import dravara.android.TempletShop.adapter.SearchKeywordsAdapter;
import dravara.android.TempletShop.adapter.SupplierAdapter;
import dravara.android.TempletShop.bean.FirstCode;
import dravara.android.TempletShop.bean.SearchDyamic;
import dravara.android.TempletShop.bean.SeriesStock;
import dravara.android.TempletShop.bean.Supplier;
import dravara.android.TempletShop.utils.MD5;
import dravara.android.TempletShop.utils.PromptManager;
import dravara.android.TempletShop.widget.FilterPopupWindow;
import dravara.android.TempletShop.widget.HorizontalListView;
import dravara.android.TempletShop.widget.InnerScrollViewXCFlowLayout;
import dravara.android.TempletShop.widget.MyPopupWindow;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes itself to setOnClickListener in setListener, so every registered control is routed
 * through the single onClick method below, which tells them apart by resource id.
 */
public class SearchActivity extends BaseActivity {

    private EditText       search_et;                // 搜索和清除的输入框

    /**
     * Backs the mode spinner with its two labels, goods at index 0 and stores at index 1; the
     * spinner listener maps those indexes onto searchWay.
     */
    private ArrayAdapter<String>          arr_adapter;

    private ImageView      searchpic, clearcontent;   // 搜索图标，清除图标

    LinearLayout reload_ll;

    private ListView       search_lv;                // 历史记录列表

    /**
     * default_rl is the idle panel shown when the box is empty, dynamic_lv shows suggestions or
     * stores, and keywords_rl holds the product grid. The text watcher, onClick and the response
     * handlers switch between these three by visibility, and change_title_search is the bar
     * holding the mode spinner.
     */
    private RelativeLayout default_rl, search_rl,keywords_rl, change_title_search;

    private Button         clearhistory;             // 清除所有历史记录按钮

    private SearchAdapter  searchAdapter;

    private SearchKeywordsAdapter keywordsAdapter;

    private SearchDyamicAdapter searchDyamicAdapter;

    private GridView mGridView;

    /**
     * Backing list of searchDyamicAdapter; each suggestion response clears it and refills it, and
     * suggestion clicks read from it with a one-row offset.
     */
    private ArrayList<SearchDyamic> searchDyamics = new ArrayList<SearchDyamic>();

    private ArrayList<String> searchHistory = new ArrayList<String>();

    /**
     * Serves both as the name of the preferences file and as the single key inside it, whose value
     * is the comma-joined history string.
     */
    public static final String SEARCH_HISTORY = "search_history";

    private PullToRefreshListView dynamic_lv;

    private PullToRefreshGridView pullToRefreshGridView;

    private InnerScrollViewXCFlowLayout mFlowLayout;

    /**
     * Next page to request. New searches reset it to 1 and each non-empty product or store page
     * adds one, so a pull-up asks for the page after the last one received. Example: a search
     * loads page 1, pageIndex becomes 2, and pulling up requests page 2 in append mode.
     */
    private int pageIndex = 1;

    /**
     * Sent only with product requests; the merchant request carries no page size.
     */
    private int pageSize = 8;

    /**
     * Backing list of the product grid adapter. A fresh search replaces its contents, and a
     * pull-up with isAdd true appends to them; grid clicks read productID from it by position.
     */
    private ArrayList<SeriesStock> searchKeyWordses = new ArrayList<SeriesStock>();

    private HorizontalListView horizontalListView;

    /**
     * Letter filter entries for store mode. Entry 0 means all letters, then A to Z follow, and at
     * most one entry carries the selected flag after a click.
     */
    private List<FirstCode> mDatas;

    LinearLayout sortByAllLayout, sortByPriceLayout, filterLayout;
    TextView sortByAll, sortByPrice, filter;
    ImageView sortByAllImg, sortByPriceImg, filterImg;
    ImageView grayline;

    MyPopupWindow sortBy;
    FilterPopupWindow filterPopupWindow;
    View popupWindowView;

    /**
     * Both flags are set before the code writes into search_et, so the text watcher does not also
     * fire a suggestion request. They are cleared only when a product or merchant response arrives
     * with HTTP 200.
     */
    boolean isHistoryClick = false;
    boolean isDynamicClick = false;

    /**
     * 1 means goods search and 2 means store search; only the spinner listener changes it, and it
     * chooses which request every submit path calls.
     */
    private int searchWay = 1;
    private ArrayList<Supplier> supplierArrayList = new ArrayList<Supplier>();

    private Spinner spinner;
    private List<String> data_list;

    /**
     * Holds the key passed in through the launching intent. While it is non-empty the text watcher
     * skips suggestion requests, and requestForSearchKeyWords resets it to "" on its first call.
     */
    String searchkey = "";
    /**
     * An empty string asks for stores of every initial letter; otherwise it holds the code of the
     * chosen letter entry.
     */
    String firstChar = "";
    /**
     * Request flag the letter bar and spinner pass to requestForMerchantList; inside both request
     * methods a parameter of the same name shadows this field.
     */
    boolean isAdd = false;

    /**
     * Codes sent as sortType: default, price ascending and descending, and sales or newness in
     * each direction, as their names give them.
     */
    private String sortByDefault = "0";
    private String sortByINC = "1";
    private String sortByDEC = "2";
    private String sortBySell = "3";
    private String sortBySellInc = "5";
    private String sortByNew = "4";
    private String sortByNewInc = "6";

    /**
     * Parallel to items, so popup row i sends sortBys[i]. Example: row 3, "新品降序", sends sortByNew,
     * "4". The price codes are absent because the separate price column sets them.
     */
    String[] sortBys = {sortByDefault, sortBySell, sortBySellInc, sortByNew, sortByNewInc};
    String currentSortBy = sortByDefault;

    String[] items = {"综合排序", "销量降序", "销量升序", "新品降序", "新品升序"};
    boolean sortBySelected = false;
    /**
     * Tracks the price column through the states "origin", "up" and "down"; the price click
     * handler reads it to pick the next state and sort code.
     */
    String sortByPriceImageState = "origin";

    /**
     * Filter tag id taken from the filter popup. An empty value means the product request leaves
     * the tagID parameter out.
     */
    private String tag = "";

    public static ImageView cancel;

    @Override
    protected void loadViewLayout() {
        // Looks up the screen layout through AppResource by type and name, as every view, drawable
        // and animation lookup in this class does.
        setContentView(AppResource.getIntValue("layout", "activity_search"));

    }

    @Override
    protected void findViewById() {

        // Binds the views used by the rest of the class; the spinner is bound later in
        // processLogic, and only in the supplierFlag branch.
        searchpic = (ImageView) findViewById(AppResource.getIntValue("id", "searchpic"));// 搜索按钮
        clearcontent = (ImageView) findViewById(AppResource.getIntValue("id", "clearcontent"));
        search_et = (EditText) findViewById(AppResource.getIntValue("id", "search_et"));
        cancel = (ImageView) findViewById(AppResource.getIntValue("id", "cancel_title_search"));
        mFlowLayout = (InnerScrollViewXCFlowLayout) findViewById(AppResource.getIntValue("id", "search_gv"));
        search_rl = (RelativeLayout) findViewById(AppResource.getIntValue("id", "search_rl"));
        search_lv = (ListView) findViewById(AppResource.getIntValue("id", "search_lv"));
        clearhistory = (Button) findViewById(AppResource.getIntValue("id", "clearhistory"));
        pullToRefreshGridView = (PullToRefreshGridView) findViewById(AppResource.getIntValue("id", "search_keyword"));
        dynamic_lv = (PullToRefreshListView) findViewById(AppResource.getIntValue("id", "dynamic_lv"));
        default_rl = (RelativeLayout) findViewById(AppResource.getIntValue("id", "default_rl"));
        keywords_rl = (RelativeLayout) findViewById(AppResource.getIntValue("id", "keywords_rl"));
        change_title_search = (RelativeLayout) findViewById(AppResource.getIntValue("id", "change_title_search"));

        horizontalListView = (HorizontalListView) findViewById(AppResource.getIntValue("id", "horizontal_listview"));
        sortByAllLayout = (LinearLayout) findViewById(AppResource.getIntValue("id", "sortbyalllayout"));
        sortByPriceLayout = (LinearLayout) findViewById(AppResource.getIntValue("id", "sortbypricelayout"));
        filterLayout = (LinearLayout) findViewById(AppResource.getIntValue("id", "filterlayout"));

        sortByAll = (TextView) findViewById(AppResource.getIntValue("id", "sortbyall"));
        sortByAllImg = (ImageView) findViewById(AppResource.getIntValue("id", "sortbyallimg"));
        sortByPrice = (TextView) findViewById(AppResource.getIntValue("id", "sortbyprice"));
        sortByPriceImg = (ImageView) findViewById(AppResource.getIntValue("id", "sortbypriceimg"));
        filter = (TextView) findViewById(AppResource.getIntValue("id", "filter"));
        filterImg = (ImageView) findViewById(AppResource.getIntValue("id", "filterimg"));
        grayline = (ImageView) findViewById(AppResource.getIntValue("id", "grayline_titlebar_stockseriess"));

    }
    @Override
    protected void setListener() {
        // Registers the activity as click handler; onClick dispatches on the view id that
        // AppResource returns for each of these names.
        searchpic.setOnClickListener(this);// 搜索图标监听器
        clearcontent.setOnClickListener(this);// 清空搜索内容监听
        cancel.setOnClickListener(this);
        clearhistory.setOnClickListener(this);// 清除历史记录监听

        sortByAllLayout.setOnClickListener(this);
        sortByPriceLayout.setOnClickListener(this);
        filterLayout.setOnClickListener(this);
    }

    @Override
    protected void showTargetPage() {

    }

    /**
     * 添加子视图，设置布局参数
     */
    private void initChildViews() {
        this.mFlowLayout = (InnerScrollViewXCFlowLayout)findViewById(AppResource.getIntValue("id","search_gv"));
        RelativeLayout.LayoutParams mFlowParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        mFlowLayout.setLayoutParams(mFlowParams);
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                ViewGroup.MarginLayoutParams.WRAP_CONTENT
        );
        lp.leftMargin      = 15;
        lp.rightMargin    = 15;
        lp.topMargin      = 15;
        lp.bottomMargin    = 15;

    }

    @Override
    protected void processLogic() {
        // The letter bar starts hidden because goods mode is the default; the spinner shows it
        // when store mode is chosen.
        horizontalListView.setVisibility(View.GONE);
        SharedPreferences sharedPreferences = getSharedPreferences("appinfo",
                Context.MODE_PRIVATE);

        // Only a supplierFlag of exactly "1" shows the mode bar. A missing value reads as "" and
        // hides it, leaving searchWay fixed at 1.
        if ("1".equals(sharedPreferences.getString("supplierFlag", ""))) {
            change_title_search.setVisibility(View.VISIBLE);


            spinner = (Spinner) findViewById(AppResource.getIntValue("id", "spinner"));
            spinner.setSelection(0);
            data_list = new ArrayList<String>();
            data_list.add("商品");
            data_list.add("店铺");
            arr_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, data_list);
            arr_adapter.setDropDownViewResource(AppResource.getIntValue("layout", "item_spinner"));
            spinner.setAdapter(arr_adapter);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Each branch acts only when the mode actually changes, so the selection
                    // callback at index 0 does nothing while the screen is already in goods mode.
                    if (i == 0) {
                        if (searchWay != 1) {
                            searchWay = 1;
                            horizontalListView.setVisibility(View.GONE);
                            search_et.setText("");
                        }
                    } else {
                        if (searchWay != 2) {
                            searchWay = 2;
                            horizontalListView.setVisibility(View.VISIBLE);
                            search_et.setText("");
                            // Entering store mode loads page 1 of all stores at once. By then the
                            // text has just been cleared, so the keyword is empty and firstChar is
                            // whatever letter was last chosen.
                            pageIndex = 1;
                            isAdd = false;
                            requestForMerchantList(search_et.getText().toString(), firstChar, pageIndex, isAdd);
                        }
                    }
                    // Recolours the spinner's selected row view to white text on every selection.
                    TextView tv = (TextView) view;

                    tv.setTextColor(Color.parseColor("#ffffff"));


                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

        } else {
            change_title_search.setVisibility(View.GONE);
        }

        // 为搜索编辑框添加改变监听器
        search_et.addTextChangedListener(new TextWatcher() {

            private CharSequence temp;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Keeps the latest text so afterTextChanged can test it; onTextChanged always runs
                // before afterTextChanged for the same edit.
                temp = charSequence;
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // 如果输入框中没内容就隐藏清除按钮
                if (temp.toString().equals("")) {
                    // An empty box returns to the idle panel and restores the default sort, price
                    // and filter state, matching the reset done before each submitted search.
                    clearcontent.setVisibility(View.GONE);
                    default_rl.setVisibility(View.VISIBLE);
                    dynamic_lv.setVisibility(View.GONE);
                    keywords_rl.setVisibility(View.GONE);

                    currentSortBy = sortByDefault;
                    tag = "";
                    sortByAll.setText(items[0]);
                    sortByAll.setTextColor(Color.parseColor("#ff5e00"));
                    sortByAllImg.setImageDrawable(getResources().getDrawable(AppResource.getIntValue("drawable", "up")));
                    sortBySelected = false;
                    sortByPriceImageState = "origin";
                    sortByPrice.setTextColor(Color.parseColor("#000000"));
                    sortByPriceImg.setImageDrawable(getResources().getDrawable(AppResource.getIntValue("drawable", "updown_ori")));

                    filter.setTextColor(Color.parseColor("#000000"));
                    filterImg.setImageDrawable(getResources().getDrawable(AppResource.getIntValue("drawable", "down")));
                    // Clears the filter popup by clicking every switch whose check flag is true.
                    // Nothing happens if the popup has never been opened, since it is created
                    // lazily.
                    if (filterPopupWindow != null) {
                        if (filterPopupWindow.check1)
                            filterPopupWindow.switchButton1.performClick();
                        if (filterPopupWindow.check2)
                            filterPopupWindow.switchButton2.performClick();
                        if (filterPopupWindow.check3)
                            filterPopupWindow.switchButton3.performClick();
                        if (filterPopupWindow.check4)
                            filterPopupWindow.switchButton4.performClick();
                        if (filterPopupWindow.check5)
                            filterPopupWindow.switchButton5.performClick();
                    }



                } else {
                    // A suggestion request fires only for typed text: not for text written by a
                    // history or suggestion click, and not while an intent key is still pending.
                    // Store mode never requests suggestions.
                    if (!isHistoryClick && !isDynamicClick) {
                        if (searchWay == 1) {
                            if("".equals(searchkey)){
                                requestForDnamicSearch(temp.toString()); // 请求搜索服务器
                            // Suggestions are a plain list, so pulling is switched off;
                            // requestForMerchantList switches it back to BOTH when stores are
                            // shown.
                            dynamic_lv.setMode(PullToRefreshBase.Mode.DISABLED);}

                        } else if (searchWay == 2) {
                            // 搜索商户时不做动态输入搜索
                        }
                    }
                }

            }
        });

        // 初始化搜索历史记录数据
        searchAdapter = new SearchAdapter(this, searchHistory);
        // Binds the history rows; the row click handler below reads searchHistory by the same
        // position.
        search_lv.setAdapter(searchAdapter);
        searchAdapter.notifyDataSetChanged();

        // 隐藏或者显示历史记录标题
        if (searchHistory.isEmpty()) {
            search_rl.setVisibility(View.GONE);
        } else {
            search_rl.setVisibility(View.VISIBLE);
        }

        // 设置软键盘的搜索按钮事件
        search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles only the keyboard's search action and returns false for any other
                // action, so those keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 先隐藏键盘
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    // 根据输入的内容生成一条历史记录，存入数据中
                    if (!search_et.getText().toString().trim().equals("")) {
                        saveSearchHistory();
                    }
                    searchAdapter.notifyDataSetChanged();

                    // These steps run even when the trimmed text is empty; only the history save
                    // is skipped in that case, and the request is sent with the raw text.
                    pageIndex = 1;
                    if (searchWay == 1) {

                        currentSortBy = sortByDefault;
                        tag = "";
                        sortByAll.setText(items[0]);
                        sortByAll.setTextColor(Color.parseColor("#ff5e00"));
                        sortByAllImg.setImageDrawable(getResources().getDrawable(AppResource.getIntValue("drawable", "up")));
                        sortBySelected = false;
                        sortByPriceImageState = "origin";
                        sortByPrice.setTextColor(Color.parseColor("#000000"));
                        sortByPriceImg.setImageDrawable(getResources().getDrawable(AppResource.getIntValue("drawable", "updown_ori")));

                        filter.setTextColor(Color.parseColor("#000000"));
                        filterImg.setImageDrawable(getResources().getDrawable(AppResource.getIntValue("drawable", "down")));
                        if (filterPopupWindow != null) {
                            if (filterPopupWindow.check1)
                                filterPopupWindow.switchButton1.performClick();
                            if (filterPopupWindow.check2)
                                filterPopupWindow.switchButton2.performClick();
                            if (filterPopupWindow.check3)
                                filterPopupWindow.switchButton3.performClick();
                            if (filterPopupWindow.check4)
                                filterPopupWindow.switchButton4.performClick();
                            if (filterPopupWindow.check5)
                                filterPopupWindow.switchButton5.performClick();
                        }


                        // Page 1 with isAdd false, so a successful non-empty response replaces the
                        // grid instead of appending to it.
                        requestForSearchKeyWords(search_et.getText().toString(), pageIndex, pageSize, false, currentSortBy, tag);
                    } else if (searchWay == 2) {
                        requestForMerchantList(search_et.getText().toString(), firstChar, pageIndex, false);
                    }

                    // Returning true consumes the search action after the request has been sent.
                    return true;
                }
                return false;
            }
        });

        // 点击事件的监听
        search_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Must be set before setText, otherwise the watcher would also send a suggestion
                // request for the chosen text.
                isHistoryClick = true;
                search_et.setText(searchHistory.get(position));
                // Saving again moves the chosen entry to the front of the stored history string.
                saveSearchHistory();
                searchAdapter.notifyDataSetChanged();

                pageIndex = 1;
                if (searchWay == 1) {

                    currentSortBy = sortByDefault;
                    tag = "";
                    sortByAll.setText(items[0]);
                    sortByAll.setTextColor(Color.parseColor("#ff5e00"));
                    sortByAllImg.setImageDrawable(getResources().getDrawable(AppResource.getIntValue("drawable", "up")));
                    sortBySelected = false;
                    sortByPriceImageState = "origin";
                    sortByPrice.setTextColor(Color.parseColor("#000000"));
                    sortByPriceImg.setImageDrawable(getResources().getDrawable(AppResource.getIntValue("drawable", "updown_ori")));

                    filter.setTextColor(Color.parseColor("#000000"));
                    filterImg.setImageDrawable(getResources().getDrawable(AppResource.getIntValue("drawable", "down")));
                    if (filterPopupWindow != null) {
                        if (filterPopupWindow.check1)
                            filterPopupWindow.switchButton1.performClick();
                        if (filterPopupWindow.check2)
                            filterPopupWindow.switchButton2.performClick();
                        if (filterPopupWindow.check3)
                            filterPopupWindow.switchButton3.performClick();
                        if (filterPopupWindow.check4)
                            filterPopupWindow.switchButton4.performClick();
                        if (filterPopupWindow.check5)
                            filterPopupWindow.switchButton5.performClick();
                    }


                    requestForSearchKeyWords(search_et.getText().toString(), pageIndex, pageSize, false, currentSortBy, tag);
                } else if (searchWay == 2) {
                    requestForMerchantList(search_et.getText().toString(), firstChar, pageIndex, false);
                }

            }
        });

        // Sets the pull labels before the grid is used; the adapter is then bound to both the pull
        // wrapper and its inner GridView.
        initPulltoRefreshGridView();
        keywordsAdapter = new SearchKeywordsAdapter(SearchActivity.this, searchKeyWordses, AppResource.getIntValue("layout", "item_stockseriesgridview"));
        pullToRefreshGridView.setAdapter(keywordsAdapter);
        keywordsAdapter.notifyDataSetChanged();
        mGridView = pullToRefreshGridView.getRefreshableView();
        mGridView.setSelector(getResources().getDrawable(AppResource.getIntValue("drawable", "categorygridview_item_selector")));
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // Passes the clicked product's id to the detail screen under the key productID.
                bundle.putString("productID", searchKeyWordses.get(position).getProductID());
                Intent intent = new Intent(SearchActivity.this, StockDetailActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                overridePendingTransition(AppResource.getIntValue("anim", "push_left_in"), AppResource.getIntValue("anim", "push_left_out"));
            }
        });
        mGridView.setAdapter(keywordsAdapter);
        pullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Pull-down restarts at page 1 and replaces the grid.
                pageIndex = 1;
                pageSize = 8;
                requestForSearchKeyWords(search_et.getText().toString(), pageIndex, pageSize, false, currentSortBy, tag);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Pull-up sends the current pageIndex, which the last non-empty response already
                // advanced, and appends the results.
                pageSize = 8;
                requestForSearchKeyWords(search_et.getText().toString(), pageIndex, pageSize, true, currentSortBy, tag);
            }
        });


        // Attaches the suggestion adapter at start. Each suggestion response attaches it again,
        // because a store response swaps dynamic_lv over to supplierAdapter.
        searchDyamicAdapter = new SearchDyamicAdapter(SearchActivity.this, searchDyamics);
        dynamic_lv.setAdapter(searchDyamicAdapter);
        searchDyamicAdapter.notifyDataSetChanged();

        dynamic_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (searchWay == 1) {
                    isDynamicClick = true;
                    // The click position is treated as one past the index in the backing list, so
                    // position 1 is the first suggestion or store.
                    search_et.setText(searchDyamics.get(position - 1).getName());
                    // Clears the grid before the request, so stale products are gone even if the
                    // response turns out empty.
                    searchKeyWordses.clear();

                    pageIndex = 1;
                    requestForSearchKeyWords(search_et.getText().toString(), pageIndex, pageSize, false, currentSortBy, tag);
                } else if (searchWay == 2) {
                    // In store mode the same list holds suppliers, and a click opens the store
                    // screen with its url and id.
                    Intent intent = new Intent(SearchActivity.this, StoreIndexActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("supplierUrl", supplierArrayList.get(position - 1).getSupplierUrl());
                    bundle.putString("supplierID", supplierArrayList.get(position - 1).getSupplierID());
                    intent.putExtras(bundle);
                    startActivity(intent);
                    overridePendingTransition(AppResource.getIntValue("anim", "push_left_in"), AppResource.getIntValue("anim", "push_left_out"));
                }
            }
        });

        // 设置默认得到焦点
        search_et.requestFocus();
        // requestForMerchantList attaches this adapter to dynamic_lv on each successful response
        // and refreshes it there.
        supplierAdapter = new SupplierAdapter(SearchActivity.this, supplierArrayList);
        // dynamic_lv starts with pulling off; requestForMerchantList switches it to BOTH once
        // stores are shown.
        dynamic_lv.setMode(PullToRefreshBase.Mode.DISABLED);
        init();

        dynamic_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Stamps the pull header with the current date and time in abbreviated form before
                // handling the pull.
                String label = DateUtils.formatDateTime(SearchActivity.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // The current mode tells the two pull directions apart. A pull from the start
                // reloads page 1, and a pull from the end appends the next page.
                if (dynamic_lv.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {

                    pageIndex = 1;
                    pageSize = 8;
                    // Only store mode reloads here; in goods mode this list holds suggestions and
                    // pulling is disabled.
                    if (searchWay == 2)
                        requestForMerchantList(search_et.getText().toString(), firstChar, pageIndex, false);
                } else if (dynamic_lv.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                    if (searchWay == 2)
                        requestForMerchantList(search_et.getText().toString(), firstChar, pageIndex, true);
                }
            }
        });

        mDatas = new ArrayList<FirstCode>();//先存入数据的数据源
        initDatas();
        horizontalListView.setAdapter(mAdapter);
        horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Clears every selected flag before setting the clicked one, so exactly one letter
                // is highlighted after each click.
                for (int i = 0; i < mDatas.size(); i++) {
                    mDatas.get(i).setSelected(false);
                }
                mDatas.get(position).setSelected(true);
                mAdapter.notifyDataSetChanged();

                // Entry 0 stands for all letters and sends an empty firstChar; any other entry
                // sends its code, for example "C".
                if (position == 0) {
                    firstChar = "";
                } else {
                    firstChar = mDatas.get(position).getCode();
                }
                pageIndex = 1;
                isAdd = false;
                // Clears the list at once so results for the old letter disappear before the
                // response arrives.
                supplierArrayList.clear();
                requestForMerchantList(search_et.getText().toString(), firstChar, pageIndex, isAdd);
            }
        });
        horizontalListView.setAdapter(mAdapter);



        // Builds the sort popup once, so initSortPopupWindow finds sortBy already set;
        // popupWindowView keeps the content view for initFilterBar.
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View popupView = inflater.inflate(AppResource.getIntValue("layout", "popupwindow"), null);
        sortBy = new MyPopupWindow(this, popupView);
        popupWindowView = popupView;

        sortBy.changeData(Arrays.asList(items));
        sortBy.setOnPopupWindowClickListener(new MyPopupWindow.OnPopupWindowClickListener() {
            @Override
            public void onPopupWindowItemClick(int position) {
                // Paints every row black and then the chosen row orange, reading rows as ListView
                // children. The first child of each row is the TextView.
                ListView listView = (ListView) popupView.findViewById(AppResource.getIntValue("id", "popuplistview"));
                for (int i = 0; i < items.length; i++) {
                    LinearLayout linearLayout = (LinearLayout) listView.getChildAt(i);
                    TextView checkbox = (TextView) linearLayout.getChildAt(0);
                    checkbox.setTextColor(Color.parseColor("#000000"));
                }
                LinearLayout linearLayout = (LinearLayout) listView.getChildAt(position);
                TextView textView = (TextView) linearLayout.getChildAt(0);
                textView.setTextColor(Color.parseColor("#ff5e00"));
                sortByAll.setText(items[position]);
                sortByAll.setTextColor(Color.parseColor("#ff5e00"));
                // Rows 1 and 3 are the descending sorts and get the down arrow, row 0 keeps the
                // plain up icon, and rows 2 and 4, the ascending sorts, get the up arrow.
                if (position == 1 || position == 3) {
                    sortByAllImg.setImageDrawable(getResources().getDrawable(AppResource.getIntValue("drawable", "updown_down")));
                } else {
                    if (position == 0) {
                        sortByAllImg.setImageDrawable(getResources().getDrawable(AppResource.getIntValue("drawable", "up")));
                    } else {
                        sortByAllImg.setImageDrawable(getResources().getDrawable(AppResource.getIntValue("drawable", "updown_up")));
                    }
                }
                sortBySelected = true;
                sortByPriceImageState = "origin";
                sortByPrice.setTextColor(Color.parseColor("#000000"));
                sortByPriceImg.setImageDrawable(getResources().getDrawable(AppResource.getIntValue("drawable", "updown_ori")));

                // Example: choosing row 2, "销量升序", sets currentSortBy to sortBySellInc, "5", and
                // reloads page 1 without appending.
                currentSortBy = sortBys[position];
                pageIndex = 1;
                requestForSearchKeyWords(search_et.getText().toString(), pageIndex, pageSize, false, currentSortBy, tag);
            }
        });

        // setText here fires the watcher while searchkey is still non-empty, so no suggestion
        // request is sent; the product request that follows then clears searchkey.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            searchkey = bundle.getString("searchkey");
            if(!"".equals(searchkey)){
                search_et.setText(searchkey);
                requestForSearchKeyWords(searchkey, pageIndex, pageSize, false, currentSortBy, tag);
            }
        }
    }

    /**
     * Rebuilds the letter list with entry 0 selected, which the letter click handler relies on for
     * its all-letters case.
     */
    private void initDatas(){
        mDatas = new ArrayList<FirstCode>();
        mDatas.add(new FirstCode("全部", true));
        mDatas.add(new FirstCode("A",false));
        mDatas.add(new FirstCode("B", false));
        mDatas.add(new FirstCode("C",false));
        mDatas.add(new FirstCode("D",false));
        mDatas.add(new FirstCode("E",false));
        mDatas.add(new FirstCode("F",false));
        mDatas.add(new FirstCode("G",false));
        mDatas.add(new FirstCode("H",false));
        mDatas.add(new FirstCode("I",false));
        mDatas.add(new FirstCode("J",false));
        mDatas.add(new FirstCode("K",false));
        mDatas.add(new FirstCode("L",false));
        mDatas.add(new FirstCode("M",false));
        mDatas.add(new FirstCode("N",false));
        mDatas.add(new FirstCode("O",false));
        mDatas.add(new FirstCode("P",false));
        mDatas.add(new FirstCode("Q",false));
        mDatas.add(new FirstCode("R",false));
        mDatas.add(new FirstCode("S",false));
        mDatas.add(new FirstCode("T",false));
        mDatas.add(new FirstCode("U",false));
        mDatas.add(new FirstCode("V",false));
        mDatas.add(new FirstCode("W",false));
        mDatas.add(new FirstCode("X",false));
        mDatas.add(new FirstCode("Y",false));
        mDatas.add(new FirstCode("Z",false));
    }

    /**
     * Letter bar adapter. Each row shows the entry's code, with orange background and white text
     * when selected, and white background and black text otherwise.
     */
    private BaseAdapter mAdapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a fresh row on every call rather than reusing convertView.
            View viewRoot = LayoutInflater.from(parent
                    .getContext()).inflate(AppResource.getIntValue("layout","item_horizontal_listview"), null);
            TextView title = (TextView) viewRoot.findViewById(AppResource.getIntValue("id","text"));
            title.setText(mDatas.get(position).getCode());
            if (mDatas.get(position).isSelected()) {
                title.setTextColor(Color.parseColor("#FFFFFF"));
                title.setBackgroundColor(Color.parseColor("#fd6f0a"));
            } else {
                title.setTextColor(Color.parseColor("#000000"));
                title.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }
            return  viewRoot;
        }
    };


    /**
     * Sets the pull texts for both ends of dynamic_lv: the start proxy gets the pull-down labels
     * and the end proxy the pull-up labels.
     */
    private void init() {
        // 设置下拉刷新Label的内容
        ILoadingLayout startLabels = dynamic_lv.getLoadingLayoutProxy(
                true, false);
        startLabels.setPullLabel("下拉刷新...");
        startLabels.setRefreshingLabel("正在刷新...");
        startLabels.setReleaseLabel("放开刷新...");

        ILoadingLayout endLabels = dynamic_lv.getLoadingLayoutProxy(
                false, true);
        endLabels.setPullLabel("上拉加载更多...");
        endLabels.setRefreshingLabel("正在加载...");
        endLabels.setReleaseLabel("放开加载...");
    }

    @Override
    public void onClick(View v) {
        // Dispatches by comparing the clicked view's id with ids looked up by name, so each branch
        // matches one control registered in setListener.
        int viewID = v.getId();
        if (viewID== AppResource.getIntValue("id","searchpic")) {
            // 搜索按钮监听
            if (!"".equals(search_et.getText().toString())) {
                pageIndex = 1;
                if (searchWay == 1) {
                    // Clears the current results before requesting page 1, so the old list
                    // disappears even if nothing comes back.
                    searchKeyWordses.clear();
                    requestForSearchKeyWords(search_et.getText().toString(), pageIndex, pageSize, false, currentSortBy, tag);
                } else if (searchWay == 2) {
                    supplierArrayList.clear();
                    requestForMerchantList(search_et.getText().toString(), firstChar, pageIndex, false);
                }
                // 根据输入的内容生成一条历史记录，存入数据中
                if (!search_et.getText().toString().trim().equals("")) {
                    saveSearchHistory();
                    searchAdapter.notifyDataSetChanged();
                }
            } else {
                Toast.makeText(this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
            }

        } else if (viewID==AppResource.getIntValue("id","clearcontent")) {
            // 清除搜索内容按钮
            search_et.setText("");
            // setText("") above also runs the watcher's empty branch, which resets the sort and
            // filter state as well; these lines then switch back to the idle panel.
            clearcontent.setVisibility(View.GONE);

            default_rl.setVisibility(View.VISIBLE);
            dynamic_lv.setVisibility(View.GONE);
            keywords_rl.setVisibility(View.GONE);

        }else if(viewID == AppResource.getIntValue("id","cancel_title_search")) {
            finish();
            overridePendingTransition(AppResource.getIntValue("anim", "push_right_in"), AppResource.getIntValue("anim", "push_right_out"));
        } else if (viewID == AppResource.getIntValue("id","clearhistory")) {
            // 清除历史记录
            SharedPreferences sp = getSharedPreferences(SEARCH_HISTORY, MODE_PRIVATE);
            // Clears every key in the history preferences file, not only the history string.
            sp.edit().clear().commit();
            search_rl.setVisibility(View.GONE);
        }
        else if (viewID==AppResource.getIntValue("id","sortbyalllayout")){
            // Shows the sort popup under the grey line below the bar; picking a row is handled by
            // the listener set in processLogic.
            initSortPopupWindow(grayline);
        } else if (viewID ==AppResource.getIntValue("id","sortbypricelayout")){
            // Price sorting first resets the overall sort label and popup marks through
            // initFilterBar, then recolours the price column.
            pageIndex = 1;
            initFilterBar();
            sortByPrice.setTextColor(Color.parseColor("#ff5e00"));
            // The first click sorts ascending. After that, clicks alternate: "up" to "down" sends
            // sortByDEC, "2", and "down" to "up" sends sortByINC, "1", always from page 1 without
            // appending.
            if ("origin".equals(sortByPriceImageState)) {
                sortByPriceImg.setImageDrawable(getResources().getDrawable(AppResource.getIntValue("drawable", "updown_up")));
                sortByPriceImageState = "up";
                currentSortBy = sortByINC;
                pageIndex = 1;
                requestForSearchKeyWords(search_et.getText().toString(), pageIndex, pageSize, false, currentSortBy, tag);
            } else if ("up".equals(sortByPriceImageState)) {
                sortByPriceImg.setImageDrawable(getResources().getDrawable(AppResource.getIntValue("drawable", "updown_down")));
                sortByPriceImageState = "down";
                currentSortBy = sortByDEC;
                requestForSearchKeyWords(search_et.getText().toString(), pageIndex, pageSize, false, currentSortBy, tag);
            } else if ("down".equals(sortByPriceImageState)) {
                sortByPriceImg.setImageDrawable(getResources().getDrawable(AppResource.getIntValue("drawable", "updown_up")));
                sortByPriceImageState = "up";
                currentSortBy = sortByINC;
                requestForSearchKeyWords(search_et.getText().toString(), pageIndex, pageSize, false, currentSortBy, tag);
            }
        } else if (viewID == AppResource.getIntValue("id","filterlayout")){
            // Opens the filter popup, creating it on first use.
            initFilterWindow(grayline);
        }
    }

    /**
     * Creates the popup and its listener only once, so the check flags the text watcher reads
     * survive between openings.
     */
    private void initFilterWindow(View anchorView) {
        if (filterPopupWindow == null) {
            // 初始化PopupWindow的布局
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            final View filterPopupView = inflater.inflate(AppResource.getIntValue("layout","popupwindow_filter"), null);

            filterPopupWindow = new FilterPopupWindow(this, filterPopupView);
            filterPopupWindow.setOnPopupWindowSelectedListener(new FilterPopupWindow.OnPopupWindowSelectedListener() {
                @Override
                public void onPopupWindowFilterSelected(boolean filter1, boolean filter2, boolean filter3, boolean filter4, boolean filter5) {
                    pageIndex = 1;
                    // No switch on means no tag; the tagID parameter is then left out and an
                    // unfiltered page 1 loads.
                    if (!filter1 && !filter2 && !filter3 && !filter4 && !filter5) {
                        filter.setTextColor(Color.parseColor("#000000"));
                        filterImg.setImageDrawable(getResources().getDrawable(AppResource.getIntValue("drawable", "down")));
                        tag = "";
                        requestForSearchKeyWords(search_et.getText().toString(), pageIndex, pageSize, false, currentSortBy, tag);
                    } else {
                        SharedPreferences sharedPreferences = getSharedPreferences("appinfo", Context.MODE_PRIVATE);
                        // Only one tag is sent, so the first true flag wins. Example: filters 2
                        // and 4 both on reads appinfo key "2"; a missing key gives "", which also
                        // leaves tagID out.
                        if (filter1) {
                            tag = sharedPreferences.getString("1", "");
                        } else if (filter2) {
                            tag = sharedPreferences.getString("2", "");
                        } else if (filter3) {
                            tag = sharedPreferences.getString("3", "");
                        } else if (filter4) {
                            tag = sharedPreferences.getString("4", "");
                        } else if (filter5) {
                            tag = sharedPreferences.getString("5", "");
                        }
                        filter.setTextColor(Color.parseColor("#ff5e00"));
                        filterImg.setImageDrawable(getResources().getDrawable(AppResource.getIntValue("drawable", "up")));
                        requestForSearchKeyWords(search_et.getText().toString(), pageIndex, pageSize, false, currentSortBy, tag);
                    }
                }
            });
        }
        // Dims the grid while the popup is open; the dismiss listener restores full opacity.
        pullToRefreshGridView.setAlpha(0.2f);
        filterPopupWindow.setOutsideTouchable(true);
        filterPopupWindow.setFocusable(true);
        filterPopupWindow.showAsDropDown(anchorView);
        filterPopupWindow.update();
        filterPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                pullToRefreshGridView.setAlpha(1f);
            }
        });
    }

    /**
     * Resets the overall sort control to its unselected look and, if a popup row was chosen,
     * blanks the orange text and hides the second child of every row.
     */
    private void initFilterBar() {
        sortByAll.setText("综合排序");
        sortByAll.setTextColor(Color.parseColor("#000000"));
        sortByAllImg.setImageDrawable(getResources().getDrawable(AppResource.getIntValue("drawable", "down")));
        sortByPrice.setTextColor(Color.parseColor("#000000"));
        sortByPriceImg.setImageDrawable(getResources().getDrawable(AppResource.getIntValue("drawable", "updown_ori")));
        // The sortBySelected guard limits the row walk to the case where a popup choice was made,
        // and clearing it stops the walk from repeating.
        if (sortBySelected) {
            ListView listView = (ListView) popupWindowView.findViewById(AppResource.getIntValue("id", "popuplistview"));
            for (int i = 0; i < items.length; i++) {
                LinearLayout linearLayout = (LinearLayout) listView.getChildAt(i);
                TextView checkbox = (TextView) linearLayout.getChildAt(0);
                checkbox.setTextColor(Color.parseColor("#000000"));
                linearLayout.getChildAt(1).setVisibility(View.INVISIBLE);
            }
            sortBySelected = false;
        }
    }

    /**
     * Reuses the popup built in processLogic and builds a bare one only when sortBy is null.
     */
    private void initSortPopupWindow(View anchorView) {

        if(sortBy == null) {
            // 初始化PopupWindow的布局
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            final View popupView = inflater.inflate(AppResource.getIntValue("layout", "popupwindow"), null);
            sortBy = new MyPopupWindow(this, popupView);
        }

        // Dims the grid while the sort popup is open; the dismiss listener restores it.
        pullToRefreshGridView.setAlpha(0.2f);
        sortBy.setOutsideTouchable(true);
        sortBy.setFocusable(true);
        sortBy.showAsDropDown(anchorView);
        sortBy.update();
        sortBy.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                pullToRefreshGridView.setAlpha(1f);
            }
        });
    }

    // 将当前输入内容放到搜索历史记录的最前面
    private void saveSearchHistory() {
        // Example: stored "shoes,bag," with text "bag" splits to [shoes, bag], since split drops
        // trailing empty strings; "bag" is removed and reinserted first, and "bag,shoes," is
        // written. On an empty store, "" splits to one empty entry, so the first save writes
        // "bag,,". Text containing a comma reads back as separate entries.
        String text = search_et.getText().toString().trim();
        SharedPreferences sp = getSharedPreferences(SEARCH_HISTORY, MODE_PRIVATE);
        String tmpHistory = sp.getString(SEARCH_HISTORY, "");
        String[] tmpSet = tmpHistory.split(",");
        ArrayList<String> history = new ArrayList<String>(Arrays.asList(tmpSet));
        if (history.size() > 0) {
            int i = 0;
            for (; i < history.size(); i++) {
                // Removes only the first match. Each save removes the existing copy and reinserts
                // it at the front, so an entry appears at most once.
                if (text.equals(history.get(i))) {
                    history.remove(i);
                    break;
                }
            }
            history.add(0, text);
        }

        if (history.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < history.size(); i++) {
                sb.append(history.get(i)+",");
            }
            sp.edit().putString(SEARCH_HISTORY, sb.toString()).commit();
        } else {
            sp.edit().putString(SEARCH_HISTORY, text+",").commit();
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes the screen and plays the slide-right pair of animations used by the cancel
        // button as well.
        super.onBackPressed();
        finish();
        overridePendingTransition(AppResource.getIntValue("anim", "push_right_in"), AppResource.getIntValue("anim", "push_right_out"));
    }

    /**
     * Sets the pull-down and pull-up label texts on the product grid, matching the texts init sets
     * on dynamic_lv.
     */
    private void initPulltoRefreshGridView() {
        ILoadingLayout startLabels = pullToRefreshGridView.getLoadingLayoutProxy(
                true, false);
        startLabels.setPullLabel("下拉刷新...");
        startLabels.setRefreshingLabel("正在刷新...");
        startLabels.setReleaseLabel("放开刷新...");

        ILoadingLayout endLabels = pullToRefreshGridView.getLoadingLayoutProxy(
                false, true);
        endLabels.setPullLabel("上拉加载更多...");
        endLabels.setRefreshingLabel("正在加载...");
        endLabels.setReleaseLabel("放开加载...");
    }

    /**
     * Sends the typed text as keyword for suggestions. Responses are handled in arrival order, so
     * a slower response can replace newer suggestions.
     */
    private void requestForDnamicSearch(final String keyword) {
        AsyncHttpClient client = new AsyncHttpClient();
        String url = Constants.CommonURL + "&userID=" + Constants.userID;

        RequestParams params = new RequestParams();
        // The timestamp is sent and also signed, so the server can rebuild the same signature text
        // from it.
        String timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        params.put("timestamp", timestamp);

        // Signature text is, in order, "appKey", the app key, "method", the method name,
        // "timestamp", the timestamp, then the private key. Its MD5 digest is sent upper-cased as
        // sign, and changing the order or any part changes the digest.
        StringBuffer orgin = new StringBuffer("appKey");
        orgin.append(Constants.appKey).append("method").append(ConstantsAPI.requestForSearchInput).append("timestamp").append(timestamp).append(Constants.privateKey);

        String sign = MD5.getMessageDigest(orgin.toString().getBytes()).toUpperCase();
        params.put("sign", sign);
        params.put("method", ConstantsAPI.requestForSearchInput);
        params.put("keyword", keyword);

        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // Only HTTP 200 with a body status of "200" is used; other statuses and JSON
                // errors leave the list unchanged.
                if (i == 200) {
                    String backJson = new String(bytes);
                    try {
                        JSONObject jsonObject = new JSONObject(backJson);
                        String result = jsonObject.getString("status");
                        if ("200".equals(result)) {
                            JSONArray arr = jsonObject.getJSONObject("response").getJSONArray("datas");
                            List<SearchDyamic> data = JSON.parseArray(arr.toString(), SearchDyamic.class);
                            if (data != null) {
                                clearcontent.setVisibility(View.VISIBLE);
                                default_rl.setVisibility(View.GONE);
                                dynamic_lv.setVisibility(View.VISIBLE);
                                // Reattaches the suggestion adapter, since store results may have
                                // left supplierAdapter on this list.
                                dynamic_lv.setAdapter(searchDyamicAdapter);
                                keywords_rl.setVisibility(View.GONE);
                                searchDyamics.clear();
                                searchDyamics.addAll(data);
                                searchDyamicAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Sends one page of products for the keyword, sort code and optional tag. When isAdd is true
     * the results append to the grid, otherwise they replace it.
     */
    private void requestForSearchKeyWords(final String keyword, final int page, final int size, boolean isAdd, final String sortType, final String tag) {
        // Clears any pending intent key so the text watcher resumes suggestion requests after the
        // first product search.
        searchkey = "";
        loadingdialog = PromptManager.showLoadDataDialog(SearchActivity.this,"努力搜索中...");
        loadingdialog.show();
        AsyncHttpClient client = new AsyncHttpClient();
        String url = Constants.CommonURL + "&userID=" + Constants.userID;

        RequestParams params = new RequestParams();
        String timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        params.put("timestamp", timestamp);

        StringBuffer orgin = new StringBuffer("appKey");
        orgin.append(Constants.appKey).append("method").append(ConstantsAPI.requestForStockSeries).append("timestamp").append(timestamp).append(Constants.privateKey);

        String sign = MD5.getMessageDigest(orgin.toString().getBytes()).toUpperCase();
        params.put("sign", sign);
        params.put("method", ConstantsAPI.requestForStockSeries);
        params.put("sortType", sortType);
        params.put("searchKey", keyword);
        params.put("pageSize", ""+size);
        params.put("pageIndex", "" + page);
        // An empty tag leaves tagID out, which the filter listener uses to mean no filter.
        if(!"".equals(tag)) {
            params.put("tagID", tag);
        }

        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                if (i == 200) {
                    String backJson = new String(bytes);
                    // Any HTTP 200 reply, whatever its body status, re-enables suggestions for
                    // later typing.
                    isHistoryClick = false;
                    isDynamicClick = false;
                    try {
                        JSONObject jsonObject = new JSONObject(backJson);
                        String result = jsonObject.getString("status");
                        if ("200".equals(result)) {
                            JSONArray arr = jsonObject.getJSONObject("response").getJSONArray("datas");
                            List<SeriesStock> data = JSON.parseArray(arr.toString(), SeriesStock.class);
                            if (data != null) {
                                // Only a non-empty page advances pageIndex and shows the grid, so
                                // an empty pull-up asks for the same page again next time.
                                if (data.size() > 0) {
                                    pageIndex++;
                                    default_rl.setVisibility(View.GONE);
                                    dynamic_lv.setVisibility(View.GONE);
                                    keywords_rl.setVisibility(View.VISIBLE);
                                    // isAdd here is the method parameter, which shadows the field
                                    // of the same name; false replaces the grid contents.
                                    if(!isAdd) {
                                        searchKeyWordses.clear();
                                    }
                                    searchKeyWordses.addAll(data);
                                } else {
                                    // An empty page keeps the current grid and panel and only
                                    // shows the toast.
                                    Toast.makeText(SearchActivity.this, "未查到相关商品", Toast.LENGTH_SHORT).show();
                                }
                                pullToRefreshGridView.onRefreshComplete();
                            }
                            keywordsAdapter.notifyDataSetChanged();
                            loadingdialog.dismiss();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Whatever the answer holds, the loading dialog and the pull end here.
                loadingdialog.dismiss();
                pullToRefreshGridView.onRefreshComplete();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // On a transport failure the grid is left as it was and only the dialog is closed;
                // the pull indicator is not ended on this path.
                throwable.printStackTrace();
                loadingdialog.dismiss();
                Toast.makeText(SearchActivity.this, "无此类商品", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shared by all merchant responses; the list it shows is supplierArrayList, which store clicks
     * index with a one-row offset.
     */
    private SupplierAdapter supplierAdapter;

    /**
     * Loads one page of stores filtered by keyword and initial letter. The firstChar parameter
     * shadows the field, so callers pass the value to send explicitly.
     */
    private void requestForMerchantList(final String keyword, final String firstChar, final int page, boolean isAdd) {
        loadingdialog = PromptManager.showLoadDataDialog(SearchActivity.this,"努力搜索中...");
        loadingdialog.show();
        AsyncHttpClient client = new AsyncHttpClient();
        String url = Constants.CommonURL + "&userID=" + Constants.userID;

        RequestParams params = new RequestParams();
        String timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        params.put("timestamp", timestamp);

        StringBuffer orgin = new StringBuffer("appKey");
        orgin.append(Constants.appKey).append("method").append(ConstantsAPI.requestForMerchantList).append("timestamp").append(timestamp).append(Constants.privateKey);

        String sign = MD5.getMessageDigest(orgin.toString().getBytes()).toUpperCase();
        params.put("sign", sign);
        params.put("method", ConstantsAPI.requestForMerchantList);
        params.put("searchKey", keyword);
        params.put("firstChar", firstChar);
        // Only the page index is sent for paging, so the server decides how many stores a page
        // holds.
        params.put("pageIndex", ""+page);

        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                if (i == 200) {
                    String backJson = new String(bytes);
                    isHistoryClick = false;
                    isDynamicClick = false;
                    try {
                        JSONObject jsonObject = new JSONObject(backJson);
                        String result = jsonObject.getString("status");
                        if ("200".equals(result)) {
                            // Stores come back under supplierList, not under the datas array the
                            // product and suggestion replies use.
                            JSONArray arr = jsonObject.getJSONObject("response").getJSONArray("supplierList");
                            List<Supplier> data = JSON.parseArray(arr.toString(), Supplier.class);
                            // Each successful reply swaps dynamic_lv over to the store adapter and
                            // enables pulling at both ends.
                            dynamic_lv.setAdapter(supplierAdapter);
                            dynamic_lv.setMode(PullToRefreshBase.Mode.BOTH);
                            if (data != null) {
                                if (data.size() > 0) {
                                    pageIndex++;
                                    default_rl.setVisibility(View.GONE);
                                    dynamic_lv.setVisibility(View.VISIBLE);
                                    keywords_rl.setVisibility(View.GONE);
                                    if(!isAdd) {
                                        supplierArrayList.clear();
                                    }
                                    supplierArrayList.addAll(data);
                                } else {
                                    // An empty first page clears the list and shows the idle panel
                                    // and the list together; an empty appended page keeps what is
                                    // shown.
                                    if(!isAdd) {
                                        supplierArrayList.clear();
                                        default_rl.setVisibility(View.VISIBLE);
                                        dynamic_lv.setVisibility(View.VISIBLE);
                                        keywords_rl.setVisibility(View.GONE);
                                    }
                                    Toast.makeText(SearchActivity.this, "没有更多相关商户", Toast.LENGTH_SHORT).show();
                                }
                                dynamic_lv.onRefreshComplete();
                            }
                            supplierAdapter.notifyDataSetChanged();
                            loadingdialog.dismiss();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Whatever the answer holds, the loading dialog and the pull end here.
                loadingdialog.dismiss();
                dynamic_lv.onRefreshComplete();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // On failure the list is left unchanged and the pull indicator is not ended here.
                throwable.printStackTrace();
                loadingdialog.dismiss();
                Toast.makeText(SearchActivity.this, "无此类商户", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
