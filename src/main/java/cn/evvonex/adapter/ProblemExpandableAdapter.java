/*
 * Builds every row in code rather than from layouts, and reuses recycled rows through a holder
 * stored in the view tag. Group rows show the optional category header, the question and an up or
 * down arrow. Child rows are plain TextViews holding the answer.
 */
package cn.evvonex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evvonex.bean.CommonProblemBean;

import java.util.List;

/**
 * Common questions for CommonProblemActivity's ExpandableListView. Each question is a group and
 * its answer the group's only child, so tapping a question opens or closes its answer. A question
 * that carries a category title (the first of its category) shows that title above itself.
 */
public class ProblemExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * The list is held as given, not copied, so changes made by the caller show after
     * notifyDataSetChanged.
     */
    private final List<CommonProblemBean.QuestionCommons> mList;

    public ProblemExpandableAdapter(List<CommonProblemBean.QuestionCommons> list) {
        mList = list;
    }

    @Override
    public int getGroupCount() {
        // A null list counts as empty, so the other methods, which index mList directly, are never
        // asked for a position.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each question has exactly one child even when its answer is null; that child then shows
        // empty text.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mList.get(groupPosition).getAnswer();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The ids are positions, so they stay stable only while the list keeps its order.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        // A new row gets its holder in the tag, and a recycled row brings its holder back, so
        // views are not looked up again.
        if (convertView == null) {
            holder = new GroupHolder(parent.getContext());
            convertView = holder.root;
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        CommonProblemBean.QuestionCommons item = mList.get(groupPosition);
        String category = item.getCategoryTitle();
        holder.category.setText(category);
        // Visibility is set on every bind because rows are recycled: a reused row must not keep a
        // header from another question. GONE also removes the header's space.
        holder.category.setVisibility(TextUtils.isEmpty(category) ? View.GONE : View.VISIBLE);
        holder.question.setText(item.getQuestion());
        // The arrow points up while the answer is open and is reset on each bind for the same
        // recycling reason.
        holder.arrow.setImageResource(isExpanded ? android.R.drawable.arrow_up_float : android.R.drawable.arrow_down_float);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        TextView answer;
        // A null convertView fails instanceof too. A reused TextView already has its styling, so
        // only its text is replaced.
        if (convertView instanceof TextView) {
            answer = (TextView) convertView;
        } else {
            Context context = parent.getContext();
            answer = new TextView(context);
            int padding = dp(context, 15);
            answer.setPadding(padding, dp(context, 10), padding, dp(context, 12));
            answer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            answer.setTextColor(Color.parseColor("#666666"));
            answer.setLineSpacing(dp(context, 3), 1f);
            answer.setBackgroundColor(Color.parseColor("#FAFAFA"));
        }
        answer.setText(mList.get(groupPosition).getAnswer());
        return answer;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Answers cannot be selected; opening and closing happens through the question row.
        return false;
    }

    private static int dp(Context context, int value) {
        // Converts dp to pixels by rounding: at density 2.0, dp(15) is 30; at 1.5, dp(3) is
        // round(4.5), which is 5.
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The group row stacks the grey category header above a horizontal row that holds the question
     * and the arrow.
     */
    private static class GroupHolder {
        final LinearLayout root;
        final TextView category;
        final TextView question;
        final ImageView arrow;

        GroupHolder(Context context) {
            int padding = dp(context, 15);
            root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);

            category = new TextView(context);
            category.setPadding(padding, dp(context, 8), padding, dp(context, 8));
            category.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            category.setTextColor(Color.parseColor("#999999"));
            category.setTypeface(Typeface.DEFAULT_BOLD);
            category.setBackgroundColor(Color.parseColor("#F5F5F5"));
            root.addView(category, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, dp(context, 14), padding, dp(context, 14));

            question = new TextView(context);
            question.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            question.setTextColor(Color.parseColor("#333333"));
            // Zero width with weight 1 gives the question all the space the arrow leaves, so long
            // questions wrap instead of pushing the arrow off the row.
            row.addView(question, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

            arrow = new ImageView(context);
            LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            arrowParams.leftMargin = dp(context, 10);
            row.addView(arrow, arrowParams);

            root.addView(row, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
