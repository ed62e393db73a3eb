/*
 * Links one side or center point of a ConstraintWidget to an anchor on another widget, and records
 * a margin and a fallback margin. Connecting adds this anchor to the target's dependents set and
 * reset removes it again, so each target knows which anchors point at it. collectDependents uses
 * that set to hand the dependent widgets to Optimizer. canConnect decides which anchor types may
 * pair, and getMarginValue picks between the fixed and gone margins based on visibility.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public class ConstraintAnchor {
    public final ConstraintWidget owner;
    public final AnchorType type;
    /**
     * Solver slot for this anchor, created or reset by setupResolution.
     */
    Slot resolution;
    public int fixedMargin = 0;
    public ConstraintAnchor target;
    /**
     * Explicit margin that getMargin reports only while hasMargin is set; it is separate from
     * fixedMargin, which getMarginValue uses.
     */
    private int margin;
    private boolean hasMargin;
    /**
     * -1 means no gone margin; getMarginValue only uses values above -1.
     */
    int goneMargin = -1;
    /**
     * Anchors whose target is this one. It is null rather than empty: created on first connect and
     * dropped when the last dependent resets.
     */
    private HashSet<ConstraintAnchor> dependents = null;

    public ConstraintAnchor(ConstraintWidget owner, AnchorType type) {
        this.owner = owner;
        this.type = type;
    }

    public boolean connect(ConstraintAnchor anchor, int margin) {
        return this.connectWithMargins(anchor, margin, -1, false);
    }

    /**
     * A null anchor disconnects and still reports success, and forceConnection skips the
     * canConnect check. A refused connection leaves every field unchanged. Margins of zero or
     * below are stored as 0, so connect(other, -4) gives fixedMargin 0, while goneMargin is kept
     * exactly as passed.
     */
    public boolean connectWithMargins(ConstraintAnchor anchor, int margin, int goneMargin, boolean forceConnection) {
        if(anchor == null) {
            this.reset();
            return true;
        } else if(forceConnection || this.canConnect(anchor)) {
            this.target = anchor;
            if(this.target.dependents == null) {
                this.target.dependents = new HashSet<>();
            }

            HashSet<ConstraintAnchor> dependents = this.target.dependents;
            if(dependents != null) {
                dependents.add(this);
            }

            if(margin > 0) {
                this.fixedMargin = margin;
            } else {
                this.fixedMargin = 0;
            }

            this.goneMargin = goneMargin;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Passes the owner widget of every dependent to Optimizer.addToSolver with the same level,
     * list and root; does nothing when no anchor targets this one.
     */
    public void collectDependents(int level, ArrayList<ResolutionNode> resolutionNodes, ResolutionNode root) {
        if(this.dependents != null) {
            Iterator anchor = this.dependents.iterator();

            while(anchor.hasNext()) {
                ConstraintAnchor node = (ConstraintAnchor)anchor.next();
                Optimizer.addToSolver(node.owner, level, resolutionNodes, root);
            }
        }

    }

    public HashSet<ConstraintAnchor> getDependents() {
        return this.dependents;
    }

    public int getMargin() {
        return !this.hasMargin?0:this.margin;
    }

    /**
     * A widget with visibility 8 contributes no margin. Otherwise goneMargin replaces fixedMargin
     * only when it is above -1 and the target's owner has visibility 8. Example: fixedMargin 16,
     * goneMargin 4 and a target owner at visibility 8 give 4.
     */
    public int getMarginValue() {
        if(this.owner.getVisibility() == 8) {
            return 0;
        } else {
            return this.goneMargin > -1 && this.target != null && this.target.owner.getVisibility() == 8?this.goneMargin:this.fixedMargin;
        }
    }

    /**
     * For the four sides this returns the owner's anchor of the same type; center, baseline and
     * NONE anchors have none.
     */
    public final ConstraintAnchor getSideAnchor() {
        switch(this.type) {
            case CENTER:
            case BASELINE:
            case CENTER_X:
            case CENTER_Y:
            case NONE:
                return null;
            case LEFT:
                return this.owner.left;
            case RIGHT:
                return this.owner.right;
            case TOP:
                return this.owner.top;
            case BOTTOM:
                return this.owner.bottom;
            default:
                throw new AssertionError(this.type.name());
        }
    }

    /**
     * Maps each side to the owner's anchor on the opposite edge; every other type gives null.
     */
    private ConstraintAnchor getOppositeAnchor() {
        switch(this.type) {
            case LEFT:
                return this.owner.right;
            case RIGHT:
                return this.owner.left;
            case TOP:
                return this.owner.bottom;
            case BOTTOM:
                return this.owner.top;
            default:
                return null;
        }
    }

    public ConstraintWidget getOwner() {
        return this.owner;
    }

    public Slot getResolution() {
        return this.resolution;
    }

    public ConstraintAnchor getTarget() {
        return this.target;
    }

    public AnchorType getType() {
        return this.type;
    }

    /**
     * True when some dependent's owner is also constrained on the far side, for example a LEFT
     * dependent whose owner's RIGHT anchor has a target.
     */
    public boolean hasResolvedDependent() {
        if(this.dependents == null) {
            return false;
        } else {
            Iterator anchor = this.dependents.iterator();

            while(anchor.hasNext()) {
                ConstraintAnchor anchor1 = (ConstraintAnchor)anchor.next();
                ConstraintAnchor opposite = anchor1.getOppositeAnchor();
                if(opposite != null && opposite.isConnected()) {
                    return true;
                }
            }

            return false;
        }
    }

    public boolean hasDependents() {
        return this.dependents == null?false:this.dependents.size() > 0;
    }

    public boolean isMarginSet() {
        return this.hasMargin;
    }

    public boolean isConnected() {
        return this.target != null;
    }

    /**
     * Same-type pairs are allowed, except that BASELINE needs a baseline on both owners. CENTER
     * accepts any other type except BASELINE, CENTER_X and CENTER_Y. Horizontal sides pair only
     * with LEFT or RIGHT, plus CENTER_X when the target's owner is a Guideline; vertical sides
     * work the same way with TOP, BOTTOM and CENTER_Y. BASELINE, CENTER_X, CENTER_Y and NONE
     * accept no different type.
     */
    public boolean canConnect(ConstraintAnchor toAnchor) {
        if(toAnchor == null) {
            return false;
        } else {
            AnchorType toAnchorType = toAnchor.getType();
            if(toAnchorType == this.type) {
                return this.type == AnchorType.BASELINE?toAnchor.getOwner().hasBaseline() && this.getOwner().hasBaseline():true;
            } else {
                switch(this.type) {
                    case CENTER:
                        return toAnchorType != AnchorType.BASELINE && toAnchorType != AnchorType.CENTER_X && toAnchorType != AnchorType.CENTER_Y;
                    case LEFT:
                    case RIGHT:
                        boolean isValid = toAnchorType == AnchorType.LEFT || toAnchorType == AnchorType.RIGHT;
                        if(toAnchor.getOwner() instanceof Guideline) {
                            return isValid || toAnchorType == AnchorType.CENTER_X;
                        }

                        return isValid;
                    case TOP:
                    case BOTTOM:
                        boolean isValid2 = toAnchorType == AnchorType.TOP || toAnchorType == AnchorType.BOTTOM;
                        if(toAnchor.getOwner() instanceof Guideline) {
                            return isValid2 || toAnchorType == AnchorType.CENTER_Y;
                        }

                        return isValid2;
                    case BASELINE:
                    case CENTER_X:
                    case CENTER_Y:
                    case NONE:
                        return false;
                    default:
                        throw new AssertionError(this.type.name());
                }
            }
        }
    }

    /**
     * Unregisters from the target's dependents and drops that set when it empties. It then clears
     * the target, both margins, the gone margin and this anchor's own dependents set.
     */
    public void reset() {
        if(this.target != null && this.target.dependents != null) {
            this.target.dependents.remove(this);
            if(this.target.dependents.size() == 0) {
                this.target.dependents = null;
            }
        }

        this.dependents = null;
        this.target = null;
        this.fixedMargin = 0;
        this.goneMargin = -1;
        this.hasMargin = false;
        this.margin = 0;
    }

    public void resetMargin() {
        this.hasMargin = false;
        this.margin = 0;
    }

    /**
     * Resets an existing slot instead of replacing it, so repeated setups keep one Slot instance.
     */
    public void setupResolution(LinearSystem system) {
        if(this.resolution == null) {
            this.resolution = new Slot(Slot.Type.UNRESTRICTED, (String)null);
        } else {
            this.resolution.reset();
        }

    }

    public void setMargin(int margin) {
        this.margin = margin;
        this.hasMargin = true;
    }

    /**
     * Ignored while unconnected; connecting sets goneMargin anyway.
     */
    public void setGoneMargin(int margin) {
        if(this.isConnected()) {
            this.goneMargin = margin;
        }

    }

    @Override
    public String toString() {
        return this.owner.getDebugName() + ":" + this.type.toString();
    }

    public static enum AnchorType {
        NONE,
        LEFT,
        TOP,
        RIGHT,
        BOTTOM,
        BASELINE,
        CENTER,
        CENTER_X,
        CENTER_Y;

        private AnchorType() {
        }
    }
}
