/*
 * A list header item that binds a search field through SearchFieldBinder and builds one checkbox
 * per filter. Checked filters are encoded into the adapter's search text as "&filter_tag:<tag>"
 * segments. The constructor marks every filter checked, and the first bind creates the checkboxes
 * and sets the search text to all tags. Later binds only copy the FilterModel flags back onto the
 * existing checkboxes. A checkbox click updates its FilterModel, adds or removes that tag's
 * segment, and re-runs adapter filtering after a delay when the text changed.
 */
package link.admin_side.progress.outcomes_new.ui.models;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;

import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.SearchFieldBinder;
import link.general.progress_aol.models.AOLModel;
import link.general.ui.adapter.BaseFlexibleAdapter;
import link.general.ui.adapter.BaseHeadFlexibleViewHolder;
import link.general.ui.view.RightCheckboxSpoiler;

public class AolHeader extends AbstractItem<AolHeader.AolHeaderVH>
        implements IFilterable {
    private SearchFieldBinder searchBinder;
    final List<AOLModel.FilterModel> filters;
    /**
     * Set after the first bind has added the checkboxes to the holder's filtersLayout; later binds
     * read those same views back instead of adding more.
     */
    private boolean isFilterBuilt;

    public AolHeader(SearchFieldBinder searchBinder, List<AOLModel.FilterModel> filters) {
        super("AolHeader");
        this.searchBinder = searchBinder;
        this.filters=filters;

        // Every filter starts checked, matching the first search text, which lists every tag.
        for(AOLModel.FilterModel filter:this.filters){
            filter.setChecked(true);
        }

    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_aol_selector_header;
    }

    @Override
    public int getSpanSize(int spanCount, int position) {
        return spanCount;
    }

    @Override
    public AolHeaderVH createViewHolder(View view, final FlexibleAdapter adapter) {
        return new AolHeaderVH(view, adapter, searchBinder);
    }

    @Override
    public void bindViewHolder(final FlexibleAdapter adapter,
                               final AolHeaderVH holder,
                               int position, List payloads) {

        // With a null or empty filter list nothing is built and the search text is left untouched.
        if(filters!=null&&!filters.isEmpty()) {

            if (!isFilterBuilt) {
                StringBuilder filtersString=new StringBuilder();
                for (AOLModel.FilterModel filter : this.filters) {
                   // For example, tags "a" and "b" give the search text
                   // "&filter_tag:a&filter_tag:b".
                   filtersString.append("&filter_tag:");
                   filtersString.append(filter.getTag());
                    RightCheckboxSpoiler checkboxSpoiler= new RightCheckboxSpoiler(holder.getContentView().getContext());
                    checkboxSpoiler.setText(filter.getTitle());
                    checkboxSpoiler.getCheckboxView().setTag(filter.getTag());
                    checkboxSpoiler.setChecked(true);
                    holder.filtersLayout.addView(checkboxSpoiler);
                    // isAnyTagChecked starts as the clicked box's new state. The first loop stores
                    // that state on the matching filter and notes any checked filter before it. If
                    // still false, the second loop scans the whole list, so it ends true exactly
                    // when some filter remains checked.
                    checkboxSpoiler.setOnClickListener(v->{
                        CheckBox checkBox = (CheckBox) v;
                        String filterTag=(String)v.getTag();
                        boolean isAnyTagChecked=checkBox.isChecked();
                        for(AOLModel.FilterModel filterCheck:this.filters){
                            if(TextUtils.equals(filterCheck.getTag(),filterTag)){
                                filterCheck.setChecked(checkBox.isChecked());
                                break;
                            }else if(!isAnyTagChecked&&filterCheck.isChecked()){
                                isAnyTagChecked=true;
                            }
                        }
                        if(!isAnyTagChecked){
                            for(AOLModel.FilterModel filterCheck:this.filters){
                                if(filterCheck.isChecked()){
                                    isAnyTagChecked=true;
                                    break;
                                }
                            }
                        }

                        String currentSearch=((BaseFlexibleAdapter) adapter).getSearchText();
                        String searchText = currentSearch;
                        // Checking adds the tag's segment only if the tag text is not already in
                        // the search text; unchecking strips the segment.
                        if (checkBox.isChecked() && !currentSearch.contains(filterTag)) {
                            searchText = String.format("%s&filter_tag:%s", searchText, filterTag);
                        } else if (!checkBox.isChecked()) {
                            searchText = searchText.replace("&filter_tag:"+filterTag,"");
                            /*
                              After removing last checked filter set invalid filter tag to avoid
                              whole item lists
                            * */
                            if(!isAnyTagChecked) {
                                searchText = String.format("%s&filter_tag:%s", searchText,"_@#$InvalidFilterTag$#@_");
                            }
                        }
                        ((BaseFlexibleAdapter) adapter).setSearchText(searchText);
                        // Filtering runs only when the adapter reports the text as new, with a 300
                        // ms delay.
                        if (((BaseFlexibleAdapter) adapter).hasNewSearchText(searchText)) {
                            int filterDelay = 300;
                            adapter.filterItems(filterDelay);
                        }


                    });
                }
                ((BaseFlexibleAdapter) adapter).setSearchText(filtersString.toString());
                isFilterBuilt=true;
            }else{
                // Each existing checkbox is matched to its filter by tag and given the stored
                // checked state, so a rebind shows earlier clicks.
                int filtersViewCount=holder.filtersLayout.getChildCount();
                for(int i=0;i<filtersViewCount;i++){
                   RightCheckboxSpoiler chbSpoiler=(RightCheckboxSpoiler)holder.filtersLayout.getChildAt(i);
                   String filterTag=(String)chbSpoiler.getCheckboxView().getTag();
                   for(AOLModel.FilterModel filterCheck:this.filters){
                       if(TextUtils.equals(filterCheck.getTag(),filterTag)){
                           chbSpoiler.setChecked(filterCheck.isChecked());
                           break;
                       }
                   }
                }

            }
        }


    }

    @Override
    public String toString() {
        return "ProgressManageHead[" + super.toString() + "]";
    }


    @Override
    public boolean filter(String constraint) {
        // The header always passes filtering, so it stays visible whatever the search text.
        return true;
    }

    static class AolHeaderVH extends BaseHeadFlexibleViewHolder {
        final EditText edtSearch;
        final LinearLayout filtersLayout;

        AolHeaderVH(View view, FlexibleAdapter adapter, SearchFieldBinder searchBinder) {
            super(view, adapter);
            edtSearch = view.findViewById(R.id.edtSearch);
            // The search field is bound each time a header holder is created.
            searchBinder.onSearchBind(edtSearch);
            filtersLayout=(LinearLayout)view.findViewById(R.id.aol_selector_filters_wrapper);
        }
    }


}
