/*
 * Edits the numeric parameters of one chart index passed in the launch bundle, with an optional
 * "from" tag. loadData binds one row per parameter (value, seek bar, step buttons, optional
 * delete) plus help text. In a finally block it also starts parsing the default group on a worker
 * thread for reset. Row listeners change editingIndex's Param objects in place and set modified.
 * Saving with a tag writes the changes into the chart thread-local group and reloads it. Saving
 * without a tag broadcasts the edited index, which IndexAddOrModifyActivity applies. Reset
 * rebuilds the rows from a copy of the default group's index.
 */
package com.cyvivio.app.main.index.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvivio.app.R;
import com.cyvivio.app.base.AppBaseActivity;
import com.cyvivio.app.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import net.valvarex.quote.chart.entity.Group;
import net.valvarex.quote.chart.entity.Index;
import net.valvarex.quote.chart.entity.Param;
import net.valvarex.quote.chart.view.ChartThreadLocals;

import unnamed.AppUtils;
import unnamed.IndexManager;
import unnamed.NumberFormats;
import unnamed.PrintUtils;
import unnamed.PrivacyStepCallback;
import unnamed.ThemeUtil;
import unnamed.ViewUtils;

/**
 * 指标参数修改
 */
public class IndexParamModifyActivity extends AppBaseActivity {
    /**
     * Holds both the parameter rows and the help text, so bindIndex must run after
     * onContentInflated.
     */
    private LinearLayout paramContainer;
    /**
     * The index whose Param objects the row listeners change directly; reset replaces it with a
     * copy.
     */
    private Index editingIndex;
    private View helpContainer;
    // 修改过标记:true在数据修改过，false没有修改过
    private boolean modified = false;
    // 是否为自定义指标
    private boolean fromKline = false;
    //删除的参数项数量
    private int deletedCount = 0;
    /**
     * null from start and "from_kline" from startFromKline; any non-empty value sends saving
     * through saveIndex instead of the broadcast.
     */
    private String fromSource;
    /**
     * The default group parsed in the background; reset shows an error toast while it is still
     * null.
     */
    private Group group;

    public static void start(Context context, Index index) {
        launch(context, index, null);
    }

    public static void startFromKline(Context context, Index index) {
        launch(context, index, "from_kline");
    }

    private static void launch(Context context, Index index, String from) {
        Bundle arg = new Bundle();
        arg.putString("title", index.desc);
        arg.putSerializable("object", index);
        arg.putString("from", from);
        BaseActivity.start(context, false, arg, IndexParamModifyActivity.class);
    }

    @Override
    protected void loadData() {
        try {
            // A missing bundle becomes an exception so that it is logged the same way as a bind
            // failure. The finally block still starts parsing the default group in either case.
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                Index index = (Index) bundle.getSerializable("object");
                fromSource = bundle.getString("from", null);
                this.editingIndex = index;
                bindIndex(index);
            } else
                throw new NullPointerException("缺少参数");
        } catch (Exception e) {
            PrintUtils.errorLog.logError("修改指标参数异常：" + e.getMessage(), e);
        } finally {
            final boolean nightMode = ThemeUtil.isSystemNightMode(this);
            new Thread() {
                @Override
                public void run() {
                    group = IndexManager.getInstance().parseDefaultGroup(IndexParamModifyActivity.this, nightMode);
                }
            }.start();
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_index_parammodify;
    }

    @Override
    protected void onContentInflated(View rootView) {
        paramContainer = rootView.findViewById(R.id.index_param);
        helpContainer = rootView.findViewById(R.id.help_layout);
        //保存按钮
        TextView saveButton = rootView.findViewById(R.id.btn_save);
        saveButton.setOnClickListener(this::onSaveClick);
        //重置按钮
        TextView resetButton = rootView.findViewById(R.id.btn_reset);
        resetButton.setOnClickListener(this::onResetClick);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 绑定指标参数数据
     *
     * @param index 此指标的参数数据
     */
    private void bindIndex(Index index) {
        // 指标数据无效
        if (index == null || !index.hasParams()) {
            if (helpContainer != null) {
                helpContainer.setVisibility(View.GONE);
            }
            if (index != null && !TextUtils.isEmpty(index.help)) {
                addHelpText(index.help);
            }
            //如果没有说明，则显示没有说明
            else {
                String text = getString(R.string.msg_no_instructions);
                addHelpText(text);
                throw new IllegalArgumentException("参数错误，没有相关指标数据");
            }
        } else {
            String tmp = ViewUtils.getString(this, R.string.title_index_mycustom);
            //来自 我的自定义
            fromKline = tmp.equals(index.parentName);

            buildParamViews(index.paramList);
            addHelpText(index.help);
        }
    }

    private void buildParamViews(List<Param> paramList) {
        paramContainer.removeAllViews();
        for (final Param param : paramList) {
            final View child = LayoutInflater.from(IndexParamModifyActivity.this)
                    .inflate(R.layout.item_index_parammodify, null);
            paramContainer.addView(child, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            final ParamItemHolder holder = new ParamItemHolder(child);

            // Limits and the current value are parsed as doubles and cut to int, so "12.0" gives
            // 12 and "2.5" gives 2. The seek bar works on these whole numbers.
            final int max = (int) NumberFormats.parseDouble(param.max);
            final int min = (int) NumberFormats.parseDouble(param.min);
            final int cur = (int) NumberFormats.parseDouble(param.defaultStr);

            child.setTag(holder);
            holder.nameView.setText(param.name);
            holder.valueView.setText("" + cur);
            holder.seekBar.setMax(max);
            holder.seekBar.setProgress(cur);
            // setMin exists only from API 26. On older devices the bar starts at 0, and
            // onSeekProgress ignores progress below min.
            if (ViewUtils.isOreoOrAbove()) {
                holder.seekBar.setMin(min);
            }
            holder.increaseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    increaseParam(holder, param);
                }
            });
            holder.decreaseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    decreaseParam(holder, param);
                }
            });
            holder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    onSeekProgress(holder, param, progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });

            // Delete is offered only when the editor was opened with the from_kline tag and the
            // index is a custom one.
            if ("from_kline".equals(fromSource) && fromKline) {
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteParam(child, param);
                    }
                });
            } else {
                holder.deleteButton.setVisibility(View.GONE);
            }

        }
    }

    private void increaseParam(final ParamItemHolder holder, Param param) {
        // Steps from the value shown in the row and stays within max, so a shown 20 with max 20
        // does nothing. setProgress also fires onSeekProgress, which writes the formatted value
        // first; the next lines then store the plain integer text.
        int max = (int) NumberFormats.parseDouble(param.max);
        int toSet = NumberFormats.parseInt(holder.valueView.getText().toString()) + 1;
        if (toSet <= max) {
            modified = true;
            holder.valueView.setText("" + toSet);
            holder.seekBar.setProgress(toSet);
            param.defaultStr = "" + toSet;
        }
    }

    private void decreaseParam(final ParamItemHolder holder, Param param) {
        // Mirrors increaseParam with min as the bound; here the stored value is the formatDecimal
        // text, the same form the seek bar writes.
        int min = (int) NumberFormats.parseDouble(param.min);
        int toSet = NumberFormats.parseInt(holder.valueView.getText().toString()) - 1;
        if (toSet >= min) {
            modified = true;
            holder.valueView.setText("" + toSet);
            holder.seekBar.setProgress(toSet);
            param.defaultStr = NumberFormats.formatDecimal(toSet, 3, true);

            PrintUtils.debugLog.log("2更改参数：" + param.defaultStr);
        }
    }

    private void onSeekProgress(ParamItemHolder holder, Param param, int progress) {
        // Runs for user drags and for programmatic setProgress. Progress outside [min, max]
        // changes neither the value text nor the parameter.
        final int max = (int) NumberFormats.parseDouble(param.max);
        final int min = (int) NumberFormats.parseDouble(param.min);
        if (progress > max || progress < min) {
            return;
        }
        holder.valueView.setText(String.valueOf(progress));
        param.defaultStr = NumberFormats.formatDecimal(progress, 3, true);
        modified = true;
        PrintUtils.debugLog.log("1更改参数：" + param.defaultStr);
    }

    private void deleteParam(View child, Param param) {
        // Marks the parameter and hides its row rather than removing it; saveIndex does the
        // removal. With 3 parameters, the first two deletions pass (deletedCount 0 and 1 are below
        // 2) and the third only shows a toast.
        if (editingIndex.hasParams()) {
            int length = editingIndex.paramList.size();
            if (deletedCount < length - 1) {
                modified = true;
                deletedCount++;
                param.isDeleted = true;
                child.setVisibility(View.GONE);
            } else {
                toast(R.string.msg_at_least_one_cannot_be_deleted);
            }
        }
    }

    private void saveAndExit() {
        // Unmodified: just finishes. Modified with a tag: saveIndex(true) returns at once, and the
        // reload callback finishes the activity. Modified without a tag: broadcasts the edited
        // index, then finishes.
        if (modified) {
            if (!TextUtils.isEmpty(fromSource)) {
                saveIndex(true);
                return;
            } else {
                sendChangeBroadcast();
            }
        }
        finish();
    }

    private void sendChangeBroadcast() {
        Intent intent = new Intent("broadcast.action.CHANGE_INDEX_PARAM");
        intent.putExtra("object", editingIndex);
        sendLocalBroadcast(intent);
    }

    /**
     * 保存指标参数
     */
    private void saveIndex(boolean notifyKline) {
        // Collects the deleted parameters and, for each one, drops the first ';'-separated part of
        // content that contains its name, then removes them from paramList. With content "p1;p2"
        // where only p2 contains the name, the content becomes "p1". The result goes into the
        // matching index of the thread-local group before the reload.
        try {
            final Index current = this.editingIndex;
            if (current != null && current.hasParams()) {
                List<Param> paralist = current.paramList;
                final List<Param> templist = new ArrayList<Param>(paralist.size());
                List<String> map = ViewUtils.toList(current.content.split(";"));
                for (Param param : paralist) {
                    if (param.isDeleted) {
                        templist.add(param);
                        for (String s : map) {
                            if (s.contains(param.name)) {
                                // The break right after remove stops the loop before the iterator
                                // is used again, so at most one part is dropped per parameter.
                                map.remove(s);
                                break;
                            }
                        }
                    }
                }
                if (templist.size() > 0) {
                    paralist.removeAll(templist);
                }

                // When the thread-local group is null nothing is copied, and the reload receives
                // null.
                Group group = ChartThreadLocals.currentGroup.get();
                if (group != null) {
                    Index index = group.findIndexBy(current.id);
                    // Assumes the group contains an index with current.id.
                    if (index.hasParams()) {
                        index.paramList.clear();
                        index.paramList.addAll(current.paramList);
                        index.content = ViewUtils.join(map, ";");
                    }
                }
                final PrivacyStepCallback callback = new PrivacyStepCallback() {
                    @Override
                    public void nextStep(int flag, String exp) {
                        // With notifyKline false, used by reset, the reload finishes without
                        // broadcasting or closing the activity.
                        if (notifyKline) {
                            Intent intent = new Intent("broadcast.action.CHANGE_INDEX_PARAM_FROM_KLINE");
                            intent.putExtra("currentBtnIndex", current.id);
                            intent.putExtra("arg", current.isMainSkillType());
                            sendLocalBroadcast(intent);
                            finish();
                        }
                    }
                };
                AppUtils.reloadTechIndex(this, group, callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onSaveClick(View view) {
        saveAndExit();
    }

    private void onResetClick(View view) {
        reloadIndex();
    }

    private void reloadIndex() {
        if (group != null) {
            try {
                // Editing works on a copy of the default group's index. The rows are rebound, and
                // saveIndex(false) writes the restored parameters into the chart group.
                Index index = group.findIndexBy(editingIndex.id);
                if (index == null) {
                    toast(R.string.error_format);
                    return;
                }
                this.modified = false;
                this.deletedCount = 0;
                editingIndex = index.copy();
                paramContainer.removeAllViews();
                bindIndex(editingIndex);
                //reset
                saveIndex(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            toast(R.string.error_format);
        }
    }

    private void addHelpText(String helpText) {
        // Every angle bracket is escaped, then only <br>, <b> and </b> are restored, so fromHtml
        // renders just those tags. For "a<br>b<i>" it shows a line break followed by the literal
        // text "<i>".
        TextView text = new TextView(this);
        if (!TextUtils.isEmpty(helpText)) {
            helpText = helpText.replace("<", "&lt;")
                    .replace(">", "&gt;")
                    .replace("&lt;br&gt;", "<br>")
                    .replace("&lt;b&gt;", "<b>")
                    .replace("&lt;/b&gt;", "</b>");
        }
        text.setText(ViewUtils.fromHtml(helpText));
        text.setTextSize(14);

        text.setTextColor(ViewUtils.getAttrColor(this, R.attr.ax_c_charLei));
        float lineSpacing = 5;
        text.setLineSpacing(ViewUtils.dp2px(this,
                lineSpacing), 1.2f);
        int padding = ViewUtils.dp2px(this, 10);
        // The bottom padding is three times the 10 dp used on the other sides.
        text.setPadding(padding, padding, padding, 3 * padding);
        paramContainer.addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Views of one parameter row; buildParamViews stores it as the row's tag.
     */
    private static class ParamItemHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView decreaseButton;
        TextView valueView;
        ImageView increaseButton;
        SeekBar seekBar;
        TextView deleteButton;

        ParamItemHolder(View itemView) {
            super(itemView);
            this.nameView = itemView.findViewById(R.id.name);
            this.decreaseButton = itemView.findViewById(R.id.btn_decrease);
            this.valueView = itemView.findViewById(R.id.value);
            this.increaseButton = itemView.findViewById(R.id.btn_increase);
            this.seekBar = itemView.findViewById(R.id.seekbar);
            this.deleteButton = itemView.findViewById(R.id.btn_delete);
        }
    }

}
