package link.general.utils;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

/** The look every list screen shares. */
public class FlexibleAdapterUtils {

    /** A vertical list showing the adapter. */
    public static void setDefaultAppearance(Context context, FlexibleAdapter adapter, RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
    }
}
