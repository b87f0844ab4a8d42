/*
 * Turns a click into a call to CreateILPActivity.addToDay, passing the layout, views, list and
 * text captured when the listener was built, with the clicked view last. Because every captured
 * field is final, each listener instance always acts on the same rows.
 */
package link.admin_side.progress.nextsteps.ilp.month;

import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

final class AddToDayClickListener implements View.OnClickListener { 
  @Override
  public void onClick(View v) {
    activity.addToDay(layout,
        view,
        list,
        this.text,
        otherView,
        v);


  }

  private final CreateILPActivity activity;

  private final LinearLayout layout;

  private final View view;

  private final List list;

  private final String text;

  private final View otherView;

  public AddToDayClickListener(CreateILPActivity activity,
      LinearLayout layout,
      View view,
      List list,
      String text,
      View otherView) {
    this.activity=activity;
    this.layout=layout;
    this.view=view;
    this.list=list;
    this.text=text;
    this.otherView=otherView;
  }
}
