package link.admin_side.daily.bottles.data;

import link.general.models.BaseChild;

/** The bottles overview (bottles/main): one entry per child. */
public class BottleItems {

    /** A child with its bottles of today: how many, and how much was drunk in all (ml). */
    public static class BottleGeneral extends BaseChild<Object> {
        public int count;
        public int drunk;
    }
}
