/*
 * Keeps the two texts and writes them into the header's views each time it is bound, after the
 * base header has bound its own parts.
 */
package link.admin_side.contracts.overview.model;

import android.app.Activity;

import java.util.List;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import link.general.ui.view.BaseFlexibleHeader;

/** The list header of the contract templates: a helper text and a spoiler saying what is listed. */
public class ContractOverviewHead extends BaseFlexibleHeader {

    private final String infocellText;
    private String spoilerText;

    public ContractOverviewHead(Activity activity, String infocellText, String spoilerText) {
        super();
        this.infocellText = infocellText;
        this.spoilerText = spoilerText;
        setSpoilerVisible(true);
    }

    /**
     * Only stores the text; it reaches the screen the next time the adapter binds this header.
     */
    public void setSpoilerText(String spoilerText) {
        this.spoilerText = spoilerText;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, BaseFlexibleHeaderVH holder, int position, List payloads) {
        // The base binding runs first, so these texts are set last.
        super.bindViewHolder(adapter, holder, position, payloads);
        holder.getInfocellHelperView().setText(infocellText);
        holder.getSpoilerView().setText(spoilerText);
    }
}
