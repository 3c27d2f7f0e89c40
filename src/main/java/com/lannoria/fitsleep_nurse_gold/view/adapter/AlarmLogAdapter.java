/*
 * Binds a list of alarm results to RecyclerView rows, each showing the warning time and a label
 * for the type. The list is kept by reference, so after changing it the caller must notify the
 * adapter.
 */
package com.lannoria.fitsleep_nurse_gold.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannoria.fitsleep_nurse_gold.R;
import com.lannoria.fitsleep_nurse_gold.bean.AlarmBean;
import com.lannoria.fitsleep_nurse_gold.utils.ToolsUtils;

import java.util.List;

/**
 * One row per alarm event: its time and what happened.
 */
public class AlarmLogAdapter extends RecyclerView.Adapter<AlarmLogAdapter.Holder> {
    private final List<AlarmBean.MesssageBodyEntity.ResultEntity> list;

    public AlarmLogAdapter(List<AlarmBean.MesssageBodyEntity.ResultEntity> list) {
        this.list = list;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_alarm_log, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        AlarmBean.MesssageBodyEntity.ResultEntity item = list.get(position);
        // A non-zero result is used as a string resource id; 0 falls back to the type text itself.
        int textId = ToolsUtils.conversionStatus(item.getType());
        holder.tvTime.setText(item.getWarnTime());
        if (textId == 0) {
            holder.tvType.setText(item.getType());
        } else {
            holder.tvType.setText(textId);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        /**
         * Looked up once for each row view and kept in the holder, so binding needs no
         * findViewById.
         */
        final TextView tvTime, tvType;

        Holder(View view) {
            super(view);
            tvTime = (TextView) view.findViewById(R.id.tv_alarm_time);
            tvType = (TextView) view.findViewById(R.id.tv_alarm_type);
        }
    }
}
