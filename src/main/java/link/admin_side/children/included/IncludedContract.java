package link.admin_side.children.included;

/** Told by IncludedManagerApi when a child's included sections were saved; num names the row. */
public interface IncludedContract {

    void showResultChanged(String rawJson, int num);
}
