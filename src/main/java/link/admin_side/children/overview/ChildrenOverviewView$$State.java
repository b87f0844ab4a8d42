/*
 * Wraps each ChildrenOverviewView call in a named ViewCommand, records it in viewCommands and
 * forwards it to every attached view. All commands use AddToEndSingleStrategy, so the queue holds
 * at most one command of each kind, and a newer call of a kind moves that kind to the end. When no
 * view is attached, commands are only recorded, and Moxy replays them on the next attach.
 */
package link.admin_side.children.overview;

import link.admin_side.children.data.Child;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

/** Queues each call, so a view attaching later gets the latest call of each kind. */
public class ChildrenOverviewView$$State extends MvpViewState<ChildrenOverviewView> implements ChildrenOverviewView {

    /**
     * beforeApply must come before the hasNotView check, because it is what stores the command for
     * replay. If that step came after the early return, calls made while detached would be lost.
     * afterApply runs only once the command has reached the attached views.
     */
    private void apply(ViewCommand<ChildrenOverviewView> command) {
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (ChildrenOverviewView view : views) command.apply(view);
        viewCommands.afterApply(command);
    }

    @Override
    public void showChildListSuccess(String json) {
        // The anonymous command captures the raw body, and the name string identifies this kind of
        // command within the queue.
        apply(new ViewCommand<ChildrenOverviewView>("showChildListSuccess", AddToEndSingleStrategy.class) {
            @Override
            public void apply(ChildrenOverviewView view) {
                view.showChildListSuccess(json);
            }
        });
    }

    @Override
    public void showProfileSuccess(String json) {
        apply(new ViewCommand<ChildrenOverviewView>("showProfileSuccess", AddToEndSingleStrategy.class) {
            @Override
            public void apply(ChildrenOverviewView view) {
                view.showProfileSuccess(json);
            }
        });
    }

    @Override
    public void showRoomsSuccess(String json) {
        apply(new ViewCommand<ChildrenOverviewView>("showRoomsSuccess", AddToEndSingleStrategy.class) {
            @Override
            public void apply(ChildrenOverviewView view) {
                view.showRoomsSuccess(json);
            }
        });
    }

    @Override
    public void removeChildSuccess(String json) {
        apply(new ViewCommand<ChildrenOverviewView>("removeChildSuccess", AddToEndSingleStrategy.class) {
            @Override
            public void apply(ChildrenOverviewView view) {
                view.removeChildSuccess(json);
            }
        });
    }

    @Override
    public void moveChildSuccess(String json) {
        apply(new ViewCommand<ChildrenOverviewView>("moveChildSuccess", AddToEndSingleStrategy.class) {
            @Override
            public void apply(ChildrenOverviewView view) {
                view.moveChildSuccess(json);
            }
        });
    }

    @Override
    public void restoreChildSuccess(String json) {
        apply(new ViewCommand<ChildrenOverviewView>("restoreChildSuccess", AddToEndSingleStrategy.class) {
            @Override
            public void apply(ChildrenOverviewView view) {
                view.restoreChildSuccess(json);
            }
        });
    }

    /**
     * Success and error are separate kinds, so a view attaching later can receive both the latest
     * list body and a later list error, replayed in the order they were last issued.
     */
    @Override
    public void showChildListError(String error) {
        apply(new ViewCommand<ChildrenOverviewView>("showChildListError", AddToEndSingleStrategy.class) {
            @Override
            public void apply(ChildrenOverviewView view) {
                view.showChildListError(error);
            }
        });
    }

    @Override
    public void showProfileError(String error) {
        apply(new ViewCommand<ChildrenOverviewView>("showProfileError", AddToEndSingleStrategy.class) {
            @Override
            public void apply(ChildrenOverviewView view) {
                view.showProfileError(error);
            }
        });
    }

    @Override
    public void showRoomsError(String error) {
        apply(new ViewCommand<ChildrenOverviewView>("showRoomsError", AddToEndSingleStrategy.class) {
            @Override
            public void apply(ChildrenOverviewView view) {
                view.showRoomsError(error);
            }
        });
    }

    @Override
    public void showViewChildError(String error) {
        apply(new ViewCommand<ChildrenOverviewView>("showViewChildError", AddToEndSingleStrategy.class) {
            @Override
            public void apply(ChildrenOverviewView view) {
                view.showViewChildError(error);
            }
        });
    }

    @Override
    public void showAccessChildError(String error) {
        apply(new ViewCommand<ChildrenOverviewView>("showAccessChildError", AddToEndSingleStrategy.class) {
            @Override
            public void apply(ChildrenOverviewView view) {
                view.showAccessChildError(error);
            }
        });
    }

    @Override
    public void removeChildError(String error) {
        apply(new ViewCommand<ChildrenOverviewView>("removeChildError", AddToEndSingleStrategy.class) {
            @Override
            public void apply(ChildrenOverviewView view) {
                view.removeChildError(error);
            }
        });
    }

    @Override
    public void moveChildError(String error) {
        apply(new ViewCommand<ChildrenOverviewView>("moveChildError", AddToEndSingleStrategy.class) {
            @Override
            public void apply(ChildrenOverviewView view) {
                view.moveChildError(error);
            }
        });
    }

    @Override
    public void restoreChildError(String error) {
        apply(new ViewCommand<ChildrenOverviewView>("restoreChildError", AddToEndSingleStrategy.class) {
            @Override
            public void apply(ChildrenOverviewView view) {
                view.restoreChildError(error);
            }
        });
    }

    /**
     * All three arguments are captured, so the Child object stays referenced in the queue until
     * another showViewChildSuccess replaces it.
     */
    @Override
    public void showViewChildSuccess(String json, int type, Child child) {
        apply(new ViewCommand<ChildrenOverviewView>("showViewChildSuccess", AddToEndSingleStrategy.class) {
            @Override
            public void apply(ChildrenOverviewView view) {
                view.showViewChildSuccess(json, type, child);
            }
        });
    }

    /**
     * The boolean and the Child travel with the body unchanged, so the view gets back exactly what
     * accompanied the request.
     */
    @Override
    public void showAccessChildSuccess(String json, boolean isCopy, Child child) {
        apply(new ViewCommand<ChildrenOverviewView>("showAccessChildSuccess", AddToEndSingleStrategy.class) {
            @Override
            public void apply(ChildrenOverviewView view) {
                view.showAccessChildSuccess(json, isCopy, child);
            }
        });
    }

    /**
     * Progress commands replay by their last order. For example, the calls showProgress,
     * hideProgress, showProgress leave the queue as hideProgress then showProgress, so a view
     * attaching afterwards ends with progress shown.
     */
    @Override
    public void showProgress() {
        apply(new ViewCommand<ChildrenOverviewView>("showProgress", AddToEndSingleStrategy.class) {
            @Override
            public void apply(ChildrenOverviewView view) {
                view.showProgress();
            }
        });
    }

    /**
     * A hideProgress issued while detached replaces any earlier hideProgress and is queued after
     * it, so it is not lost before reattachment.
     */
    @Override
    public void hideProgress() {
        apply(new ViewCommand<ChildrenOverviewView>("hideProgress", AddToEndSingleStrategy.class) {
            @Override
            public void apply(ChildrenOverviewView view) {
                view.hideProgress();
            }
        });
    }

    /**
     * The generic error is replayed the same way, so a view recreated after an error shows that
     * error message again.
     */
    @Override
    public void showError(String error) {
        apply(new ViewCommand<ChildrenOverviewView>("showError", AddToEndSingleStrategy.class) {
            @Override
            public void apply(ChildrenOverviewView view) {
                view.showError(error);
            }
        });
    }

}
