/*
 * Shows a list of no-GPS periods in a RecyclerView: each noGPS_data item is bound to one inflated
 * row, and its before date, after date and minutes are written into three text views that MyHolder
 * finds once per row. The list handed to the constructor is the one the adapter reads, and
 * getItemCount takes its size, so a change to that list appears only after the adapter is
 * notified.
 */
package com.quarilia.www.schednotes_v2.Modules.GPS_Report.No_GPS_Report;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quarilia.www.schednotes_v2.R;

import java.util.Collections;
import java.util.List;

public class noGPS_adapter extends RecyclerView.Adapter<noGPS_adapter.MyHolder> {

    /**
     * This empty default is replaced by the constructor's list; a null list passed in would make
     * getItemCount throw.
     */
    List<noGPS_data> data = Collections.emptyList();
    private LayoutInflater inflater;
    private Context context;

    public noGPS_adapter(Context context, List<noGPS_data> data) {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, while parent still
        // supplies the layout params.
        View view = inflater.inflate(R.layout.gpsreport_viewall_container, parent, false);

        MyHolder holder = new MyHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        // The before date goes to off_time and the after date to on_time; minutes are shown as
        // given, e.g. "45" becomes "Total Time: 45".
        final String str_after = data.get(position).getDate_after();
        final String str_before = data.get(position).getDate_before();
        final String no_gps_id = data.get(position).getNo_gps_id();
        final String str_minutes = data.get(position).getMinutes();


        holder.off_time.setText("Location Date Before: " + str_before);
        holder.on_time.setText("Location Date After: " + str_after);
        holder.total_time.setText("Total Time: " +  str_minutes);

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Finds the three text views once, so rebinding a recycled row only sets their text.
     */
    public class MyHolder extends RecyclerView.ViewHolder {

        TextView total_time, off_time, on_time;

        public MyHolder(View itemView) {
            super(itemView);
            total_time = (TextView) itemView.findViewById(R.id.total_time);
            off_time = (TextView) itemView.findViewById(R.id.off_time);
            on_time = (TextView) itemView.findViewById(R.id.on_time);

        }
    }
}
