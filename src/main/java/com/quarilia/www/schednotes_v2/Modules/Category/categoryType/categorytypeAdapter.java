/*
 * Binds each categorytypeData to a row that shows its name and a delete icon. A tap on the icon
 * asks for confirmation, then posts the row's id with Volley while a spinner replaces the icon. On
 * a "success" reply the row object is removed from the list the adapter shares with the fragment's
 * fetch result. When that removal leaves the list empty, the adapter broadcasts "list_isEmpty"
 * with value "true", which the fragment turns into its empty message.
 */
package com.quarilia.www.schednotes_v2.Modules.Category.categoryType;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.quarilia.www.schednotes_v2.AppController;
import com.quarilia.www.schednotes_v2.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class categorytypeAdapter extends RecyclerView.Adapter<categorytypeAdapter.MyHolder>
{
    private LayoutInflater inflater;
    private Context context;
    /**
     * The constructor replaces this with the caller's list, which the adapter then changes in
     * place without copying it.
     */
    List<categorytypeData> data = Collections.emptyList();

    /**
     * The context inflates rows and shows dialogs and toasts, and it also reads the URL string and
     * sends the broadcast, so it must be able to host an AlertDialog; the fragment passes
     * getContext().
     */
    public categorytypeAdapter(Context context, List<categorytypeData> data)
    {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = inflater.inflate(R.layout.category_main_container, parent, false);

        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position)
    {
        // Values are read at bind time; the click handler captures the row object and the id, not
        // the position.
        final String getCategory_type_name = data.get(position).getCategory_type_name();
        String getCategory_Company_id = data.get(position).getCategory_Company_id();
        final String getCategory_type_id = data.get(position).getCategory_type_selected_id();
        final categorytypeData row = data.get(position);

        // Two leading spaces pad the name inside the row.
        holder.displayCategorytype.setText("  "+getCategory_type_name);
        holder.delete_categorytype.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Passes the row itself, so a reply that arrives after other rows were removed
                // still removes this one.
                deleteFarmType(getCategory_type_id, getCategory_type_name, row, holder);
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return data.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder
    {
        TextView displayCategorytype;
        ImageView delete_categorytype;
        LinearLayout list_category;
        ProgressBar loading_delete;
        public MyHolder(View itemView)
        {
            super(itemView);

            list_category = (LinearLayout) itemView.findViewById(R.id.list_category);
            loading_delete = (ProgressBar) itemView.findViewById(R.id.loading_delete2);
            delete_categorytype = (ImageView) itemView.findViewById(R.id.delete_categorytype);
            displayCategorytype = (TextView) itemView.findViewById(R.id.displayCategorytype);
        }
    }

    /**
     * Shows a confirmation naming the type. The negative button, labelled Yes, starts the request
     * and swaps the icon for the spinner on this holder, while Cancel only closes the dialog.
     */
    void deleteFarmType(final String id, final String categoryName, final categorytypeData row, final categorytypeAdapter.MyHolder myHolder)
    {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle("Delete");
        alertDialog.setMessage(Html.fromHtml("Are you sure you want to delete <font color='#8453df'>"+categoryName+"</font>?"));

        alertDialog.setIcon(R.drawable.ic_delete_forever_violet_24dp);
        alertDialog.setPositiveButton("Cancel",
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.cancel();
                    }
                });

        alertDialog.setNegativeButton("Yes",
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        DeleteToServer(id, row, myHolder);
                        myHolder.delete_categorytype.setVisibility(View.GONE);
                        myHolder.loading_delete.setVisibility(View.VISIBLE);
                    }
                });

        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Posts only the selected id. On "success" the row leaves the list; on an error the row stays
     * and the icon comes back so the user can try again.
     */
    void DeleteToServer(final String category_type_id, final categorytypeData row, final categorytypeAdapter.MyHolder myHolder)
    {
        String URL=context.getString(R.string.farmtype_dev)+"categoryType.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
            new Response.Listener<String>()
            {
                @Override
                public void onResponse(final String response)
                {
                    if(response.equals("success"))
                    {
                        Toast.makeText(context, "Successfully Deleted", Toast.LENGTH_SHORT).show();
                        // Removes the row wherever it now is, then notifyDataSetChanged redraws
                        // all rows.
                        data.remove(row);
                        // categorytypeData does not override equals, so remove matches this exact
                        // object by identity and ignores rows with equal values.
                        notifyDataSetChanged();
                        myHolder.delete_categorytype.setVisibility(View.VISIBLE);
                        myHolder.loading_delete.setVisibility(View.GONE);
                        // The broadcast is sent only when this delete emptied the list, with the
                        // action and extra the fragment's receiver checks.
                        if(data.isEmpty())
                        {
                            Intent i = new Intent("list_isEmpty");
                            i.putExtra("value", "true");
                            context.sendBroadcast(i);
                        }
                    }
                }
            },
            new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    // Restores the icon and hides the spinner on this holder.
                    Toast.makeText(context, "Failed to delete, please try again.", Toast.LENGTH_SHORT).show();
                    myHolder.delete_categorytype.setVisibility(View.VISIBLE);
                    myHolder.loading_delete.setVisibility(View.GONE);
                }
            })
            {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError
                {
                    // This local map hides the adapter's data field inside getParams.
                    Map<String, String> data = new HashMap<>();
                    data.put("category_type_selected_id", category_type_id);
                    data.put("deleteCategorytype", "");
                    return data;
                }
            };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }
}
