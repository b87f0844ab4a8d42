/*
 * Serializable model holding a list of children, each a BaseChild carrying extra photograph and
 * parents strings for the progress overview.
 */
package link.admin_side.progress.progress.data;

import java.io.Serializable;
import java.util.List;

import link.general.models.BaseChild;

public class ProgressOverviewModel implements Serializable {
	public List<ProgressChild> childList;
	public static class ProgressChild extends BaseChild implements Serializable {
		public String photograph;
		public String parents;
	}
}
