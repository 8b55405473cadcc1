/*
 * Binds each per-date events_Data to a card with a quoted date title and two nested lists.
 * Call-day entries fill one list. Birthday, nutritionist, secretary, vet and purchaser entries are
 * merged into the other list. Each list is sorted alphabetically before it gets its own
 * ArrayAdapter. The raw lists from Gson are wrapped in JSONArray so their fields can be read by
 * key. getFilter narrows dataFiltered to the dates that contain the query, while data keeps the
 * full list for the next search.
 */
package com.quarilia.www.schednotes_v2.Modules.Events.old;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.quarilia.www.schednotes_v2.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class eventsAdapter extends RecyclerView.Adapter<eventsAdapter.MyHolder> implements Filterable{

    private LayoutInflater inflater;
    private Context context;

    /**
     * data is the full list and dataFiltered is the one shown; both start as the same list object.
     */
    List<events_Data> data;
    List<events_Data> dataFiltered;

    /**
     * These arrays and strings are overwritten on every bind and hold meaning only while
     * onBindViewHolder runs.
     */
    private JSONArray mJsonArrayCallday, mJsonArrayBirthday, mJsonArrayNotri,
            mJsonArraySecretary, mJsonArrayVet, mJsonArrayPurchase;
    String customer ="", farm_name ="", vet ="", nutri = "", purchaser ="", secretary ="";
    ArrayList arrayList_birthday, arrayList_callday;

    public eventsAdapter(Context context, List<events_Data> data) {
        super();
        this.context = context;
        this.dataFiltered = data;
        this.data = data;
        inflater = LayoutInflater.from(context);

    }


    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.events_container, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, int position) {
        // Positions index dataFiltered, matching getItemCount, so they follow the current filter.
        String getEventsDate = dataFiltered.get(position).getEventsDate();

        ArrayList getBirthdayList = dataFiltered.get(position).getBirthdayList();
        ArrayList getSecretaryList = dataFiltered.get(position).getSecretaryList();
        ArrayList getVetList = dataFiltered.get(position).getVetList();
        ArrayList getPurchaserList = dataFiltered.get(position).getPurchaserList();
        ArrayList getNotritionistList = dataFiltered.get(position).getNotritionistList();
        ArrayList getCalldayList = dataFiltered.get(position).getCalldayList();

        // Fresh lists on each bind keep a recycled holder from showing the previous card's
        // entries.
        arrayList_birthday = new ArrayList();
        arrayList_callday = new ArrayList();

        try {
            // Gson parses the untyped list elements as maps, which JSONArray wraps as JSONObjects
            // so getJSONObject can read them.
            mJsonArrayCallday = new JSONArray(getCalldayList);
            for(int i=0; i < mJsonArrayCallday.length(); i++){
                JSONObject jsonObjects = mJsonArrayCallday.getJSONObject(i);
                // getString throws JSONException on a missing key; the catch then drops the rest
                // of this list, but entries added before it stay.
                farm_name = jsonObjects.getString("farm_name");
                customer = jsonObjects.getString("customer");

                if (mJsonArrayCallday != null) {
                    // The section is revealed only when an entry exists; with no entries the loop
                    // never runs and its visibility is left as it was.
                    holder.call_day.setVisibility(View.VISIBLE);
                    // An entry with an empty customer shows the bare farm name; otherwise it shows
                    // "Owner: " followed by the customer.
                    if (customer.equals("")){
                        arrayList_callday.add(farm_name);
                    }else {
                        arrayList_callday.add("Owner: "+customer);
                    }

                }else {
                    holder.call_day.setVisibility(View.GONE);
                }
            }
        } catch (JSONException e) {
        }

        // Strings sort in natural case-sensitive order, so all "Owner: ..." entries group together
        // among the farm names by first letter.
        Collections.sort(arrayList_callday);
        // Each name becomes a simple text row using the events_listview layout inside the card's
        // nested list.
        ArrayAdapter callDayAdapter = new ArrayAdapter(context, R.layout.events_listview, arrayList_callday);
        holder.callday_list.setAdapter(callDayAdapter);

        try {
            // Birthday entries are read the same way as call days, but they go into the birthday
            // list.
            mJsonArrayBirthday = new JSONArray(getBirthdayList);
            for(int i=0; i < mJsonArrayBirthday.length(); i++){
                JSONObject jsonObjects = mJsonArrayBirthday.getJSONObject(i);
                farm_name = jsonObjects.getString("farm_name");
                customer = jsonObjects.getString("customer");

                if (mJsonArrayBirthday != null) {
                    holder.birth_day.setVisibility(View.VISIBLE);
                    if (customer.equals("")){
                        arrayList_birthday.add(farm_name);
                    }else {
                        arrayList_birthday.add("Owner: "+customer);
                    }
                }else {
                    holder.birth_day.setVisibility(View.GONE);
                }
            }
        } catch (JSONException e) {
        }

        try {
            // Nutritionist entries join the birthday list with a role prefix and reveal the same
            // section.
            mJsonArrayNotri = new JSONArray(getNotritionistList);
            for(int i=0; i < mJsonArrayNotri.length(); i++){
                JSONObject jsonObject = mJsonArrayNotri.getJSONObject(i);
                nutri = jsonObject.getString("nutritionist");

                if (mJsonArrayNotri != null) {
                    holder.birth_day.setVisibility(View.VISIBLE);
                    arrayList_birthday.add("Nutritionist: "+nutri);
                }else {
                    holder.birth_day.setVisibility(View.GONE);
                }
            }
        } catch (JSONException e) {
        }

        try {
            // The secretary, vet and purchaser blocks repeat the nutritionist pattern, each with
            // its own JSON key and prefix.
            mJsonArraySecretary = new JSONArray(getSecretaryList);
            for(int i=0; i < mJsonArraySecretary.length(); i++){
                JSONObject jsonObject = mJsonArraySecretary.getJSONObject(i);
                secretary = jsonObject.getString("secretary");

                if (mJsonArraySecretary != null) {
                    holder.birth_day.setVisibility(View.VISIBLE);
                    arrayList_birthday.add("Secretary: "+secretary);
                }else {
                    holder.birth_day.setVisibility(View.GONE);
                }
            }
        } catch (JSONException e) {
        }

        try {
            mJsonArrayVet = new JSONArray(getVetList);
            for(int i=0; i < mJsonArrayVet.length(); i++){
                JSONObject jsonObject = mJsonArrayVet.getJSONObject(i);
                vet = jsonObject.getString("vet");

                if (mJsonArrayVet != null) {
                    holder.birth_day.setVisibility(View.VISIBLE);
                    arrayList_birthday.add("Vet: "+vet);
                }else {
                    holder.birth_day.setVisibility(View.GONE);
                }
            }
        } catch (JSONException e) {
        }

        try {
            mJsonArrayPurchase = new JSONArray(getPurchaserList);
            for(int i=0; i < mJsonArrayPurchase.length(); i++){
                JSONObject jsonObject = mJsonArrayPurchase.getJSONObject(i);
                purchaser = jsonObject.getString("purchaser");

                if (mJsonArrayPurchase != null) {
                    holder.birth_day.setVisibility(View.VISIBLE);
                    arrayList_birthday.add("Purchaser: "+purchaser);
                }else {
                    holder.birth_day.setVisibility(View.GONE);
                }
            }
        } catch (JSONException e) {
        }


        // Sorting happens after all five sources are merged, so prefixed roles group
        // alphabetically: Nutritionist, Owner, Purchaser, Secretary, Vet.
        Collections.sort(arrayList_birthday);
        ArrayAdapter birthdayAdapter = new ArrayAdapter(context, R.layout.events_listview, arrayList_birthday);
        holder.birthday_list.setAdapter(birthdayAdapter);

        // The date appears wrapped in double quotes.
        holder.date_title.setText("\""+getEventsDate+"\"");
    }

    @Override
    public int getItemCount() {
        // The count follows the filtered list, so it shrinks while a search is active.
        return dataFiltered.size();
    }


    @Override
    public Filter getFilter() {
        // A new Filter is built on each call, and the fragment calls this for every query.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // This runs on a worker thread: the result is kept local, and dataFiltered is
                // replaced only in publishResults, on the UI thread.
                List<events_Data> result;
                // An empty query restores the full list object unchanged.
                if (charString.isEmpty()) {
                    result = data;
                } else {
                    List<events_Data> filteredList = new ArrayList<>();
                    for (events_Data row : data) {

                        // match rows whose date contains the query
                        if (row.getEventsDate().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }

                    result = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The cast holds because both possible results, data from Gson and filteredList,
                // are ArrayLists.
                dataFiltered = (ArrayList<events_Data>) filterResults.values;
                // The whole list is redrawn, because the filtered list can change size and order.
                notifyDataSetChanged();
            }
        };
    }
    public class MyHolder extends RecyclerView.ViewHolder {

        MyListView birthday_list, callday_list;
        LinearLayout call_day, birth_day;
        TextView farmName_birthday, farmName_callday, date_title;
        CardView cardView;

        /**
         * Each view is looked up once per holder; the events_container layout must contain these
         * ids, or the bind step fails on a null view.
         */
        public MyHolder(View itemView) {
            super(itemView);

            birthday_list = itemView.findViewById(R.id.birthday_list);
            callday_list = itemView.findViewById(R.id.callday_list);

            call_day = itemView.findViewById(R.id.call_day);
            birth_day = itemView.findViewById(R.id.birth_day);

            //card design
            farmName_birthday = itemView.findViewById(R.id.farmName_birthday);
            farmName_callday = itemView.findViewById(R.id.farmName_callday);
            date_title = itemView.findViewById(R.id.date_title);
            cardView = itemView.findViewById(R.id.cardView);

        }
    }


}
