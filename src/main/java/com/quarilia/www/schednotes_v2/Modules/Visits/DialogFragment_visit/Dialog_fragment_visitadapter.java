/*
 * RecyclerView adapter that shows one customer_card_row_locations card per Customer_category_model
 * in the list it is given, writing each entry's name into the card's location_type text.
 * onCreateViewHolder inflates a row and wraps it in MyHolder, which looks up the card's views
 * once. onBindViewHolder then fills that holder for a position. Creating a holder also reads the
 * logged-in user's details from SessionManager into employee_id, salesman_id and company_id.
 */
package com.quarilia.www.schednotes_v2.Modules.Visits.DialogFragment_visit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.quarilia.www.schednotes_v2.Modules.Customer.Customer_view_location.Category_Type_Location.Customer_category_model;
import com.quarilia.www.schednotes_v2.R;
import com.quarilia.www.schednotes_v2.SessionManager;

import java.util.HashMap;
import java.util.List;

public class Dialog_fragment_visitadapter extends RecyclerView.Adapter<Dialog_fragment_visitadapter.MyHolder> {

    /**
     * This is the caller's list itself, not a copy. It must be non-null, because getItemCount
     * calls size() on it, and changes to it only show after a notify call on this adapter.
     */
    List<Customer_category_model> data ;

    private LayoutInflater inflater ;
    private Context context ;
    SessionManager session;

    String employee_id, salesman_id,company_id;


    public Dialog_fragment_visitadapter(Context context, List<Customer_category_model> data) {

        this.context = context ;
        this.data=data ;
        inflater = LayoutInflater.from(context);

    }


    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself; parent still
        // supplies the layout params.
        View view = inflater
                .inflate(R.layout.customer_card_row_locations, parent, false);

        MyHolder holder = new MyHolder(view);

        session = new SessionManager(context);
        HashMap<String, String> user_account = session.getUserDetails();
        employee_id = user_account.get("employee_id");
        // The session's user_id entry is kept as salesman_id.
        salesman_id = user_account.get("user_id");
        company_id = user_account.get("company_id");

        return holder;

    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {

        String location_name = data.get(position).getName();
        String location = data.get(position).getLocation();

        holder.location_type.setText(location_name);
    }

    @Override
    public int getItemCount() {

        return data.size();

    }

    public class MyHolder extends RecyclerView.ViewHolder {
        TextView location_type;
        TextView location_status;
        CardView cardview_locations;
        Button btn_delete;
        ImageView img_legends;

        public MyHolder(View itemView) {
            super(itemView);
            location_type = itemView.findViewById(R.id.location_type);
            cardview_locations = itemView.findViewById(R.id.cardview_locations);
            location_status = itemView.findViewById(R.id.location_status);
            btn_delete = itemView.findViewById(R.id.btn_delete);
            img_legends = itemView.findViewById(R.id.img_legends);
        }

    }
}
