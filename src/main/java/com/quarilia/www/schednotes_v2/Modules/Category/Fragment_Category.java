/*
 * Shows the company's categories in a RecyclerView, loaded with one Retrofit call. The reply
 * either fills the list, shows an empty-state text or shows a retry message. connection_status
 * links the reply to the tap handler on category_msg: only the failure path sets it to "false", so
 * the same text view acts as a retry button after an error and as an inert label otherwise. Each
 * row passes its company id and name to openCategorytype, which pushes Fragment_Categorytype onto
 * the back stack.
 */
package com.quarilia.www.schednotes_v2.Modules.Category;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quarilia.www.schednotes_v2.Modules.Category.categoryType.Fragment_Categorytype;
import com.quarilia.www.schednotes_v2.R;
import com.quarilia.www.schednotes_v2.Retrofit.RegisterAPI;
import com.quarilia.www.schednotes_v2.SessionManager;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Lists the company's categories. Tapping one opens the list of its types.
 */
public class Fragment_Category extends Fragment
{
    TextView category_msg;
    RecyclerView category_recycler;
    ProgressBar loading_category;
    String company_id;
    SessionManager session;
    /**
     * "false" after a failed load; only then does a tap on category_msg reload.
     */
    String connection_status = "",
            connectioError = "Failed to Display, tap to reload.";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.category_list_main, container, false);
        getActivity().setTitle("Categories");

        session = new SessionManager(getActivity().getApplicationContext());
        HashMap<String, String> user_account = session.getUserDetails();
        // company_id is read once per view creation and sent with every load, retries included.
        company_id = user_account.get("company_id");

        category_msg = (TextView) view.findViewById(R.id.category_msg);
        category_recycler = (RecyclerView) view.findViewById(R.id.category_recycler);
        loading_category = (ProgressBar) view.findViewById(R.id.loading_category);

        category_msg.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(connection_status.equals("false"))
                {
                    // displayCategory only enqueues the call, so the spinner and the hidden
                    // message set next are in place before any reply, which Retrofit delivers on
                    // the main thread.
                    displayCategory();
                    loading_category.setVisibility(View.VISIBLE);
                    category_msg.setVisibility(View.GONE);
                }
            }
        });

        displayCategory();
        return view;
    }

    /**
     * Loads the category list through Retrofit from R.string.farmtype_dev + "category.php".
     */
    void displayCategory()
    {
        // This screen uses the farmtype_dev base, while the other screens here use schednotes.
        // Retrofit's baseUrl rejects a string that does not end in "/".
        String serverURL = getResources().getString(R.string.farmtype_dev);

        Retrofit retrofit = new Retrofit.Builder().baseUrl(serverURL)
                .addConverterFactory(GsonConverterFactory.create()).build();

        // A new Retrofit instance is built on each load, and each retry builds another.
        RegisterAPI api = retrofit.create(RegisterAPI.class);
        Call<categoryList> call = api.getCategory("", company_id);

        call.enqueue(new Callback<categoryList>()
        {
            @Override
            public void onResponse(Call<categoryList> call, retrofit2.Response<categoryList> response)
            {
                try {
                    // A non-2xx reply has no body; it is handled like a failed connection.
                    if(response.body() == null || response.body().getCategoryData() == null)
                    {
                        showConnectionError();
                        return;
                    }
                    // Marking "true" here also covers the empty case, so a tap on "No categories
                    // found." does not reload.
                    connection_status = "true";
                    loading_category.setVisibility(View.GONE);
                    if(!response.body().getCategoryData().isEmpty())
                    {
                        category_msg.setVisibility(View.GONE);
                        // A fresh adapter is made for every successful load, so it replaces any
                        // earlier list instead of merging into it.
                        categoryAdapter categoryAdapter = new categoryAdapter(getContext(), response.body().getCategoryData());
                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                        category_recycler.setLayoutManager(layoutManager);
                        category_recycler.setAdapter(categoryAdapter);
                    }
                    else
                    {
                        category_msg.setVisibility(View.VISIBLE);
                        category_msg.setText("No categories found.");
                    }
                }catch(Exception e){e.printStackTrace();}
            }

            @Override
            public void onFailure(Call<categoryList> call, Throwable t)
            {
                try{
                    // Connection errors and conversion errors both land here and get the same
                    // retry message as a reply without a body.
                    showConnectionError();
                }catch(Exception e){e.printStackTrace();}
            }
        });
    }

    /**
     * Both failure paths share this method, so a network error and a bodiless reply look the same
     * to the user.
     */
    void showConnectionError()
    {
        // Setting "false" lets a tap on category_msg retry the load.
        connection_status = "false";
        category_msg.setText(connectioError);
        category_msg.setVisibility(View.VISIBLE);
        loading_category.setVisibility(View.GONE);
    }

    /**
     * Opens the type list of one category, replacing this screen; Back returns here.
     */
    void openCategorytype(String company_id, String category_name)
    {
        // company_id here is the row's own company id, which hides the fragment field with the
        // session value.
        Bundle bundle = new Bundle();
        bundle.putString("getCategory_Company_id", company_id);
        bundle.putString("getCategory_name", category_name);

        Fragment_Categorytype frag = new Fragment_Categorytype();
        frag.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container, frag);
        // Returning with Back recreates this fragment's view, so onCreateView runs and the
        // categories load again.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * One row per category, showing its name.
     */
    class categoryAdapter extends RecyclerView.Adapter<categoryAdapter.MyHolder>
    {
        private LayoutInflater inflater;
        List<categoryData> data;

        categoryAdapter(Context context, List<categoryData> data)
        {
            this.data = data;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View view = inflater.inflate(R.layout.category_list_row, parent, false);
            return new MyHolder(view);
        }

        @Override
        public void onBindViewHolder(MyHolder holder, int position)
        {
            // The values are copied into finals so that each row's click opens the category bound
            // at this position.
            final String getCategory_name = data.get(position).getCategory_name();
            final String getCategory_Company_id = data.get(position).getCategory_Company_id();

            holder.category_name_text.setText(getCategory_name);
            holder.category_row.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    openCategorytype(getCategory_Company_id, getCategory_name);
                }
            });
        }

        @Override
        public int getItemCount()
        {
            // data is never null here, because the adapter is only built after the null check on
            // getCategoryData.
            return data.size();
        }

        class MyHolder extends RecyclerView.ViewHolder
        {
            LinearLayout category_row;
            TextView category_name_text;

            MyHolder(View itemView)
            {
                super(itemView);
                category_row = (LinearLayout) itemView.findViewById(R.id.category_row);
                category_name_text = (TextView) itemView.findViewById(R.id.category_name_text);
            }
        }
    }
}
