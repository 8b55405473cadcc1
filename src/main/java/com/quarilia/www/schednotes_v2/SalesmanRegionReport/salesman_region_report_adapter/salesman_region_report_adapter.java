package com.quarilia.www.schednotes_v2.SalesmanRegionReport.salesman_region_report_adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adapter type of SalesmanRegionReport_Main's recycler_salesmanregion field. The screen never
 * sets an adapter or shows report rows, so the type is all it needs.
 */
public abstract class salesman_region_report_adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
}
