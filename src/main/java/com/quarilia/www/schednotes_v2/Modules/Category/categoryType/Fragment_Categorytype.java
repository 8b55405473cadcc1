/*
 * Shows the category types that belong to one company and category, both taken from the fragment
 * arguments. displayCategory fetches them with Retrofit and hands the list to a new
 * categorytypeAdapter in the RecyclerView. The Add button opens a dialog, and saveToServer posts
 * the name with Volley, then refetches on success. connect_msg shows either the error text or the
 * empty-list text, and connection_status records how the last fetch ended so that a tap on the
 * message retries only after a failure. The adapter reports that its list has become empty through
 * a "list_isEmpty" broadcast, received by a receiver that is registered in onCreateView and
 * unregistered in onDestroyView.
 */
package com.quarilia.www.schednotes_v2.Modules.Category.categoryType;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.quarilia.www.schednotes_v2.AppController;
import com.quarilia.www.schednotes_v2.R;
import com.quarilia.www.schednotes_v2.Retrofit.RegisterAPI;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Fragment_Categorytype extends Fragment
{
    TextView category_title, connect_msg;
    Button add_categorytype;
    RecyclerView categorytype_recycler;
    categorytypeAdapter categoryAdapter;
    ProgressBar loading_categorytype;
    /**
     * Set once from the arguments, then sent with every fetch and add request.
     */
    String company_id, category_name;
    BroadcastReceiver categorytypeReceiver;
    /**
     * connection_status is "" before any reply, "true" after a reply with a body and "false" after
     * a failure; only "false" lets a tap on connect_msg reload. The empty text is filled in
     * onCreateView, once category_name is known.
     */
    String connection_status = "", empty = "",
            connectioError = "Failed to Display, tap to reload.";
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.category_type, container, false);

        category_title = (TextView) view.findViewById(R.id.categorytype_title);
        connect_msg = (TextView) view.findViewById(R.id.connect_msg);
        add_categorytype = (Button) view.findViewById(R.id.add_categorytype);

        categorytype_recycler = (RecyclerView) view.findViewById(R.id.categorytype_recycler);

        loading_categorytype = (ProgressBar) view.findViewById(R.id.loading_categorytype);

        // Needs an arguments bundle carrying both keys; their values feed the title, the prompts
        // and every request below.
        company_id = getArguments().getString("getCategory_Company_id");
        category_name = getArguments().getString("getCategory_name");

        empty = "Press on the button ADD to begin creating your "+category_name+" Type.";

        category_title.setText(category_name+" type");

        add_categorytype.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                alertDialog.setMessage("Enter "+category_name+" type name");

                final EditText input = new EditText(getActivity());
                alertDialog.setView(input);
                // The positive button is labelled Cancel and the negative one Add, so the negative
                // button saves.
                alertDialog.setPositiveButton("Cancel",
                        new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.cancel();
                            }
                        });

                alertDialog.setNegativeButton("Add",
                        new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // Only an exactly empty string is rejected; a name made only of
                                // spaces is still posted.
                                if(!input.getText().toString().equals(""))
                                {
                                    saveToServer(company_id, input.getText().toString());
                                    // Hides any message and shows the spinner while the post runs;
                                    // displayCategory's callbacks hide the spinner again after a
                                    // "success" reply.
                                    connect_msg.setVisibility(View.GONE);
                                    loading_categorytype.setVisibility(View.VISIBLE);
                                }
                                else
                                {
                                    Toast.makeText(getActivity(), "Please enter name", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                alertDialog.setCancelable(false);
                alertDialog.show();
            }
        });

        connect_msg.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // When connect_msg shows the empty-list text, the status is "true", so a tap does
                // nothing; only the error text reloads.
                if(connection_status.equals("false"))
                {
                    displayCategory();
                    loading_categorytype.setVisibility(View.VISIBLE);
                    connect_msg.setVisibility(View.GONE);
                }

            }
        });

        // Shows the empty-list message when the adapter reports that its last item was deleted
        if(categorytypeReceiver == null)
        {
            // The null check keeps one receiver per fragment instance, and it is reused when the
            // view is recreated.
            categorytypeReceiver = new BroadcastReceiver()
            {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Reads the "value" extra as text; only "true" shows the empty message, and
                    // any other value leaves the view as it is.
                    if(intent.getExtras().get("value").toString().equals("true"))
                    {
                        connect_msg.setVisibility(View.VISIBLE);
                        connect_msg.setText(empty);
                    }
                }
            };
        }
        // Listens for the adapter's "list_isEmpty" broadcast, so the empty message appears once
        // the last row is deleted. onDestroyView unregisters it.
        getActivity().registerReceiver(categorytypeReceiver, new IntentFilter("list_isEmpty"));
        displayCategory();
        return view;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Pairs with the register call in onCreateView, so each created view registers the
        // receiver once and removes it when the view goes.
        getActivity().unregisterReceiver(categorytypeReceiver);
    }

    /**
     * Posts the new name to categoryType.php under the farmtype_dev base URL. A reply body of
     * exactly "success" triggers a refetch and a toast, and any other body is ignored.
     */
    void saveToServer(final String company_id, final String categorytype_Name)
    {
        String URL=getString(R.string.farmtype_dev)+"categoryType.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
            new Response.Listener<String>()
            {
                @Override
                public void onResponse(final String response)
                {
                    // The reply can arrive after the fragment has been detached, when getActivity
                    // would return null, so the callback stops early.
                    if(!isAdded()) return;
                    if(response.equals("success"))
                    {
                        displayCategory();
                        Toast.makeText(getActivity(), "Successfully Added", Toast.LENGTH_SHORT).show();
                    }
                }
            },
            new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    if(!isAdded()) return;
                    Toast.makeText(getActivity(), "Failed to add, please try again.", Toast.LENGTH_SHORT).show();
                }
            })
            {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError
                {
                    Map<String, String> data = new HashMap<>();
                    data.put("company_id", company_id);
                    // Sends the category_name field, not a parameter. The empty addCategorytype
                    // entry is a marker key, and DeleteToServer sends deleteCategorytype the same
                    // way to the same URL.
                    data.put("category_name", category_name);
                    data.put("category_type_name", categorytype_Name);
                    data.put("addCategorytype", "");
                    return data;
                }
            };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Builds a new Retrofit client with a Gson converter on each call and asks getCategorytype for
     * an empty first argument, the company id and the category name. It runs on create, after a
     * successful add and on a retry tap.
     */
    void displayCategory()
    {
        String serverURL = getResources().getString(R.string.farmtype_dev);

        Retrofit retrofit = new Retrofit.Builder().baseUrl(serverURL)
                .addConverterFactory(GsonConverterFactory.create()).build();

        RegisterAPI api = retrofit.create(RegisterAPI.class);
        Call<categorytypeList> call = api.getCategorytype("", company_id, category_name);

        call.enqueue(new Callback<categorytypeList>()
        {
            @Override
            public void onResponse(Call<categorytypeList> call, retrofit2.Response<categorytypeList> response)
            {
                // A reply without a body (an error status) fails like no reply; any other marks
                // the connection as up and enables adding.
                if(response.body() == null) { onFailure(call, null); return; }
                connection_status = "true";
                add_categorytype.setEnabled(true);
                // A non-empty list replaces the adapter entirely. The adapter works on this
                // response list directly, so its deletes change this list too.
                if(!response.body().getCategoryData().isEmpty())
                {
                    try {
                        loading_categorytype.setVisibility(View.GONE);
                        categoryAdapter = new categorytypeAdapter(getContext(), response.body().getCategoryData());
                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                        categorytype_recycler.setLayoutManager(layoutManager);
                        categorytype_recycler.setAdapter(categoryAdapter);
                    }catch(Exception e){e.printStackTrace();}
                }
                else
                {
                    // An empty but valid list shows the ADD prompt instead of the error text; the
                    // status is already "true".
                    loading_categorytype.setVisibility(View.GONE);
                    connect_msg.setVisibility(View.VISIBLE);
                    connect_msg.setText(empty);
                }
            }

            @Override
            public void onFailure(Call<categorytypeList> call, Throwable t)
            {
                try{
                    // Also reached with a null throwable from onResponse; it sets "false" so that
                    // a tap on the message runs displayCategory again.
                    connection_status = "false";
                    connect_msg.setText(connectioError);
                    connect_msg.setVisibility(View.VISIBLE);
                    loading_categorytype.setVisibility(View.GONE);
                }catch(Exception e){e.printStackTrace();}
            }
        });
    }
}
