/*
 * Shows CountryBean entries in a ListView using the item_country row, filling in the letter, the
 * name in the app's language and "+" followed by the code. A section is the first character of an
 * entry's sort letters. getView uses the two section methods to show the letter only on the first
 * row of each group. That works only when entries with the same letter sit next to each other, as
 * PinyinComparator orders them.
 */
package com.lannoria.fitsleep_nurse_gold.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lannoria.fitsleep_nurse_gold.R;
import com.lannoria.fitsleep_nurse_gold.bean.CountryBean;
import com.lannoria.fitsleep_nurse_gold.utils.ToolsUtils;

import java.util.List;

/**
 * The sorted country list; the first row of each letter shows the letter above it.
 */
public class SortAdapter extends BaseAdapter implements SectionIndexer {
    private final Context context;
    private List<CountryBean.MesssageBodyBean> list;

    public SortAdapter(Context context, List<CountryBean.MesssageBodyBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * The reference is replaced, not copied, and the list is then redrawn.
     */
    public void updateListView(List<CountryBean.MesssageBodyBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_country, parent, false);
        }
        CountryBean.MesssageBodyBean bean = list.get(position);
        TextView tvLetter = (TextView) view.findViewById(R.id.tv_letter);
        // A row shows its letter only when it is the first row with its section. For example, with
        // letters A, A, B, row 2 ('B' first found at 2) shows "B", while row 1 ('A' first found at
        // 0) hides its letter.
        boolean first = position == getPositionForSection(getSectionForPosition(position));
        tvLetter.setVisibility(first ? View.VISIBLE : View.GONE);
        tvLetter.setText(bean.getSortLetters());
        ((TextView) view.findViewById(R.id.tv_name)).setText(
                ToolsUtils.getLanguage(context) ? bean.getCodeChValue() : bean.getCodeEnValue());
        ((TextView) view.findViewById(R.id.tv_code)).setText("+" + bean.getCodeKey());
        return view;
    }

    @Override
    public Object[] getSections() {
        // No section labels are offered. Only the mapping between positions and sections is
        // supported.
        return null;
    }

    @Override
    public int getPositionForSection(int section) {
        // Scans from the top and returns the first entry whose upper-cased first sort character
        // equals the section's char code, or -1 if there is none. getView runs this scan once per
        // row.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getSortLetters().toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // The section is the char code of the first sort character, so 'B' gives 66. An empty
        // sort-letter string would throw here.
        return list.get(position).getSortLetters().charAt(0);
    }
}
