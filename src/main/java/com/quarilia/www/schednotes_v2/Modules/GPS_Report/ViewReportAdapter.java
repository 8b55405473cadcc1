/*
 * Shows the detailed GPS-disabled periods returned by getAllReport in RecyclerView rows, one
 * gpsreport_viewall_container layout per list entry. Each row shows the off date, on date and
 * total off time with labels. The constructor's list is kept as given, and its size is the item
 * count. MyHolder holds the three text views, so binding only sets their text.
 */
package com.quarilia.www.schednotes_v2.Modules.GPS_Report;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quarilia.www.schednotes_v2.R;

import java.util.Collections;
import java.util.List;

public class ViewReportAdapter extends RecyclerView.Adapter<ViewReportAdapter.MyHolder> {

   /**
    * The empty default is replaced by the list passed to the constructor.
    */
   List<viewAllReport_Data> data = Collections.emptyList();
   private LayoutInflater inflater;
   private Context context;
   int mPosition;

   public  ViewReportAdapter(Context context, List<viewAllReport_Data> data){
      this.context = context;
      this.data = data;
      inflater = LayoutInflater.from(context);
   }

   @Override
   public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = inflater.inflate(R.layout.gpsreport_viewall_container, parent, false);
      MyHolder holder = new MyHolder(view);
      return  holder;
   }

   @Override
   public void onBindViewHolder( MyHolder holder, int position) {
      mPosition = position;
      mPosition = mPosition+1;

      String getOff_date = data.get(position).getOff_date();
      String getOn_date = data.get(position).getOn_date();
      String getTotal_off_time = data.get(position).getTotal_off_time();

      // Labels are prefixed here, so the model values hold only the bare date and time text.
      holder.off_time.setText("Off Date: "+getOff_date);
      holder.on_time.setText("On Date: "+ getOn_date);
      holder.total_time.setText("Total Time: "+getTotal_off_time);


   }

   @Override
   public int getItemCount() {
      return data.size();
   }

   /**
    * Looks up the three row text views once per inflated row, and onBindViewHolder reuses them.
    */
   public class MyHolder extends RecyclerView.ViewHolder{

      TextView total_time,off_time,on_time;

      public  MyHolder(View itemView) {
         super(itemView);

         total_time = itemView.findViewById(R.id.total_time);
         off_time = itemView.findViewById(R.id.off_time);
         on_time = itemView.findViewById(R.id.on_time);

      }

   }
}
