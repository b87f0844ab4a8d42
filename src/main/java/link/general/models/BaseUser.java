package link.general.models;

import java.io.Serializable;

/** A signed-in user's record (the profile screen keeps one). */
public class BaseUser implements Serializable {
}
