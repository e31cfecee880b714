/*
 * Shows a group's members so the user can pick several and add them to the room's red-packet
 * blacklist in one request. onCreate reads roomId from the intent, builds the views, then asks the
 * server for the member list; the response sorts it by first letter and installs the SortAdapter.
 * Tapping a row toggles the member's sector flag and its place in selectedMembers, and the right
 * title button sends the chosen ids joined by commas. Typing in the search box swaps the adapter's
 * data for a filtered copy, while the side bar and scroll listener keep the highlighted letter in
 * step with the top row. The caller gets result code 1000 for the "any body" choice or 1012 after
 * a successful submit.
 */
package com.sk.weichat.ui.message.multi;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.sk.weichat.R;
import com.sk.weichat.bean.message.MucRoomMember;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.me.redpacket.SortAdapter;
import com.sk.weichat.util.PinyinUtil;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.view.SideBarLayout;
import com.xuan.xuanhttplibrary.okhttp.OkHttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.ArrayCallback;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

/**
 * Implements TextWatcher so that afterTextChanged on the search box drives the filter.
 */
public class AddRedBlackMemberActivity extends BaseActivity implements TextWatcher {
    private String roomId;
    private RecyclerView recyclerView;
    private LayoutInflater inflater;
    /**
     * Full sorted list from the server; search only replaces the adapter's data, so this list
     * keeps every loaded member.
     */
    private List<MucRoomMember> members = new ArrayList<>();
    /**
     * Holds the same objects as members, in the order they were tapped; its size drives the button
     * label and the submit check.
     */
    private List<MucRoomMember> selectedMembers = new ArrayList<>();
    private SortAdapter sortAdapter;
    private SideBarLayout sideBar;
    private TextView rightTitleView;
    private EditText searchEdit;
    private TextView anyBodyView;
    /**
     * A value of -1 means no scroll is being tracked; onScrollStateChanged sets it and onScrolled
     * puts it back to -1 once the list is idle.
     */
    private int scrollState = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orient_red_packet);
        // getStringExtra gives null if the caller passed no roomId, and that value then goes into
        // both requests.
        roomId = getIntent().getStringExtra("roomId");
        inflater = LayoutInflater.from(this);
        initTitleBar();
        initViews();
        // loadMembers is asynchronous, so initSideBar runs before any data arrives and its letter
        // listener falls back to the empty members list while sortAdapter is still null.
        loadMembers();
        initSideBar();
    }

    private void initViews() {
        searchEdit = findViewById(R.id.edt_search);
        anyBodyView = findViewById(R.id.any_body);
        recyclerView = findViewById(R.id.recyclerView);
        sideBar = findViewById(R.id.sidebar);
        anyBodyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns the launching intent itself, so its own extras come back too, with a
                // fixed nickname and an empty toUserId standing for no particular member.
                Intent intent = getIntent();
                intent.putExtra("nickName", "任何人");
                intent.putExtra("toUserId", "");
                setResult(1000, intent);
                finish();
            }
        });
        searchEdit.addTextChangedListener(this);
    }

    private void initTitleBar() {
        getSupportActionBar().hide();
        // Opens the keyboard on entry so the search box is ready to type in.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        rightTitleView = findViewById(R.id.tv_title_right);
        rightTitleView.setBackgroundResource(R.drawable.save_qianming);
        rightTitleView.setTextColor(getResources().getColor(R.color.white));
        rightTitleView.setText("确认");
        findViewById(R.id.tv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView textView = findViewById(R.id.tv_title_center);
        textView.setText("添加黑名单成员");
        rightTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedMembers != null) {
                    // An empty selection only shows a toast; no request is sent.
                    if (selectedMembers.size() == 0) {
                        ToastUtil.showToast(mContext, "请先选择要加入红包黑名单的成员");
                    } else {
                        submitBlacklist();
                    }
                }
            }
        });
    }

    /**
     * Joins the selected ids with commas and no trailing comma: ids a, b, c give "a,b,c", and a
     * single id a gives "a".
     */
    private void submitBlacklist() {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < selectedMembers.size(); i++) {
            if (i < selectedMembers.size() - 1) {
                stringBuffer.append(selectedMembers.get(i).getUserId());
                stringBuffer.append(",");
            } else {
                stringBuffer.append(selectedMembers.get(i).getUserId());
            }
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelf().accessToken);
        params.put("roomId", roomId);
        params.put("userId", stringBuffer.toString());

        OkHttpUtils.newRequest().url(coreManager.getConfig().addRedBlackMemberUrl).params(params).build().execute(
                new ObjectCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        // Only a success code closes the screen; any other code leaves it open
                        // with the selection kept.
                        if (result.getResultCode() == Result.CODE_SUCCESS) {
                            ToastUtil.showToast(mContext, result.getData());
                            // Code 1012 tells the caller that the blacklist changed, unlike 1000
                            // from the "any body" row.
                            setResult(1012);
                            finish();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showError(AddRedBlackMemberActivity.this);
                    }
                });
    }

    private void loadMembers() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelf().accessToken);
        params.put("roomId", roomId);
        params.put("joinTime", String.valueOf(0));
        params.put("pageSize", String.valueOf(2000));
        OkHttpUtils.newRequest().url(coreManager.getConfig().roomMemberListUrl).params(params).build().execute(
                new ArrayCallback<MucRoomMember>(MucRoomMember.class) {
                    @Override
                    public void onResponse(ArrayResult<MucRoomMember> result) {
                        // On failure nothing is set up, so members stays empty and sortAdapter
                        // stays null.
                        if (Result.checkSuccess(mContext, result)) {
                            // The adapter below wraps this same list object, so sorting it here
                            // also orders the rows.
                            members = result.getData();
                            Collections.sort(members, new Comparator<MucRoomMember>() {
                                @Override
                                public int compare(MucRoomMember o1, MucRoomMember o2) {
                                    return compareMembers(o1, o2);
                                }

                                public int compareMembers(MucRoomMember o1, MucRoomMember o2) {
                                    // Members with the same first letter are ordered by full
                                    // nickname with String.compareTo; otherwise the letters
                                    // decide.
                                    if (PinyinUtil.getFirstLetter(o1.getNickName()).equals(PinyinUtil.getFirstLetter(o2.getNickName()))) {
                                        return o1.getNickName().compareTo(o2.getNickName());
                                    } else {
                                        // The "#" bucket needs its own rule because '#' (35) sorts
                                        // before 'A' (65) in String.compareTo; with it, first
                                        // letters "#" and "A" put A first, while "C" and "B" fall
                                        // through to put B first.
                                        if ("#".equals(PinyinUtil.getFirstLetter(o1.getNickName()))) {
                                            return 1;
                                        } else if ("#".equals(PinyinUtil.getFirstLetter(o2.getNickName()))) {
                                            return -1;
                                        }
                                        return PinyinUtil.getFirstLetter(o1.getNickName()).compareTo(PinyinUtil.getFirstLetter(o2.getNickName()));
                                    }
                                }
                            });
                            sortAdapter = new SortAdapter(R.layout.itemview_sort, members);
                            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                            recyclerView.setAdapter(sortAdapter);
                            recyclerView.setNestedScrollingEnabled(false);
                            sortAdapter.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                                    // The clicked position indexes the adapter's data, which may
                                    // be a filtered copy, so indexOf finds that member in the full
                                    // list.
                                    position = members.indexOf(adapter.getData().get(position));
                                    String nickName = members.get(position).getNickName();
                                    String userId = members.get(position).getUserId();

                                    // Members with role 1 get a toast and are never added to the
                                    // selection.
                                    if (members.get(position).getRole() == 1) {
                                        ToastUtil.showToast(mContext, "群主不可加入黑名单");
                                    } else {
                                        // The selection flag lives on the member object, so it
                                        // survives switching between the filtered and full lists.
                                        if (members.get(position).isSector()) {
                                            selectedMembers.remove(members.get(position));
                                            members.get(position).setSector(false);
                                        } else {
                                            members.get(position).setSector(true);
                                            selectedMembers.add(members.get(position));
                                        }
                                        if (selectedMembers != null) {
                                            if (selectedMembers.size() > 0) {
                                                // With three members chosen, the label reads the
                                                // base text followed by "(3)".
                                                rightTitleView.setText("确认" + "(" + selectedMembers.size() + ")");
                                            } else {
                                                rightTitleView.setText("确认");
                                            }
                                        }
                                        // Keeps the list shown, which a search may have filtered.
                                        sortAdapter.setNewInstance(adapter.getData());
                                        sortAdapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // Any network failure leaves the list empty.
                        ToastUtil.showError(getApplicationContext());
                    }
                }

        );
    }

    private void initSideBar() {
        sideBar.setSideBarLayout(new SideBarLayout.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                String firstLetter;
                // Relies on the sort above keeping each letter's members together: scrolls to the
                // first shown member with that letter. If none has the letter, nothing scrolls.
                List<MucRoomMember> shown = sortAdapter == null ? members : sortAdapter.getData();
                // Index i in the shown list equals the adapter position, so the scroll lands on
                // the matching row.
                for (int i = 0; i < shown.size(); i++) {
                    firstLetter = PinyinUtil.getFirstLetter(shown.get(i).getNickName());
                    if (firstLetter.equals(letter)) {
                        recyclerView.smoothScrollToPosition(i);
                        break;
                    }
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                scrollState = newState;
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Before the first state change, and after each idle, scrollState is -1 and the
                // letter is left alone.
                if (scrollState != -1) {
                    int firstVisibleItem = 0;
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        // A layout manager of another kind would leave firstVisibleItem at 0, the
                        // top row.
                        firstVisibleItem = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    }
                    // An empty list (a search with no match) has no first visible row.
                    if (firstVisibleItem != RecyclerView.NO_POSITION) {
                        sideBar.setCurrentLetter(PinyinUtil.getFirstLetter(sortAdapter.getData().get(firstVisibleItem).getNickName()));
                    }
                    // Resetting on idle means onScrolled calls that come with no scroll in
                    // progress, such as after a data change lays the list out again, don't move
                    // the letter.
                    if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                        scrollState = -1;
                    }
                }
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Members only become non-empty after a successful load, which also creates sortAdapter,
        // so the adapter is set inside this block.
        if (members != null && members.size() > 0) {
            String key = editable.toString();
            Log.i("test", "------------key=" + key);
            // An empty key restores the full list and highlights the first member's letter.
            if (!key.equals("")) {
                // The side bar jumps to the letter of the first match, and if nothing matches the
                // letter stays as it was.
                if (searchMembers(key, members).size() > 0) {
                    sideBar.setCurrentLetter(PinyinUtil.getFirstLetter(searchMembers(key, members).get(0).getNickName()));
                }
                // Only the adapter's data is replaced; members itself is never filtered.
                sortAdapter.setNewInstance(searchMembers(key, members));
                sortAdapter.notifyDataSetChanged();
            } else {
                sideBar.setCurrentLetter(PinyinUtil.getFirstLetter(members.get(0).getNickName()));
                sortAdapter.setNewInstance(members);
                sortAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Quotes the key so that characters such as "." or "*" match literally, and matches
     * case-insensitively, so "ab" finds a nickname "cAb". A member is kept if the key occurs
     * anywhere in its first letter, full pinyin, initials or nickname, and matches keep the source
     * order, so the sorted order carries over.
     */
    public List<MucRoomMember> searchMembers(String key, List<MucRoomMember> source) {
        List<MucRoomMember> result = new ArrayList<>();
        Pattern p = Pattern.compile(Pattern.quote(key), Pattern.CASE_INSENSITIVE);
        for (int j = 0; j < source.size(); j++) {
            Matcher letterMatcher = p.matcher(PinyinUtil.getFirstLetter(source.get(j).getNickName()));
            Matcher pinyinMatcher = p.matcher(PinyinUtil.getPinyin(source.get(j).getNickName()));
            Matcher initialsMatcher = p.matcher(PinyinUtil.getInitials(source.get(j).getNickName()));
            Matcher nameMatcher = p.matcher(source.get(j).getNickName());
            // The result is the same whatever order the four matchers are tried in; one hit is
            // enough to keep the member.
            if (letterMatcher.find() || pinyinMatcher.find() || nameMatcher.find() || initialsMatcher.find()) {
                result.add(source.get(j));
            }
        }
        return result;
    }
}
