/*
 * Positions a guideline widget along one axis through a single resolution node in the parent's
 * dependency graph. applyDependencies anchors that node to the parent's start or end node on the
 * axis picked by orientation, and makes the widget's own start and end nodes depend on it. update
 * later reads that anchor to compute a percent position. setMatchParentSize copies the resolved
 * value into the widget's X or Y.
 */
package unnamed;

class ConstraintWidgetRun extends BaseWidgetRun {
    public ConstraintWidgetRun(LayoutWidget widget) {
        super(widget);
        // Both axis runs are cleared here; applyDependencies later links their start and end nodes
        // to this run's node.
        widget.horizontalRun.clearRun();
        widget.verticalRun.clearRun();
        this.orientation = ((GuidelineWidget)widget).getOrientation();
    }

    /**
     * Links in both directions: node joins this run's dependencies, and this run joins node's
     * targets.
     */
    private void linkDependencies(ResolutionNode node) {
        this.run.dependencies.add(node);
        node.targets.add(this.run);
    }

    @Override
    public void update(NodeDependency dependency) {
        ResolutionNode node = this.run;
        if (node.readyToSolve && !node.resolved) {
            ResolutionNode target = node.targets.get(0);
            LayoutWidget layoutWidget = this.widget;
            // Adding 0.5 before the int cast rounds a non-negative product to the nearest integer.
            // For example, a target of 999 at percent 0.5 gives 499.5 + 0.5 = 500.
            int value = (int)(0.5f + target.value * ((GuidelineWidget)layoutWidget).getRelativePercent());
            this.run.resolve(value);
        }
    }

    @Override
    void applyDependencies() {
        LayoutWidget layoutWidget = this.widget;
        GuidelineWidget guideline = (GuidelineWidget)layoutWidget;
        int relativeBegin = guideline.getRelativeBegin();
        int relativeEnd = guideline.getRelativeEnd();
        guideline.getRelativePercent();
        // Orientation 1 uses the parent's horizontal run and any other value uses the vertical
        // one. Each branch adds exactly one target, which update reads as targets.get(0).
        if (guideline.getOrientation() == 1) {
            if (relativeBegin != -1) {
                this.run.targets.add(this.widget.parent.horizontalRun.run);
                this.widget.parent.horizontalRun.run.dependencies.add(this.run);
                this.run.margin = relativeBegin;
            } else if (relativeEnd != -1) {
                this.run.targets.add(this.widget.parent.horizontalRun.end);
                this.widget.parent.horizontalRun.end.dependencies.add(this.run);
                // The end offset is stored negated, so it measures back from the parent's end.
                this.run.margin = -relativeEnd;
            } else {
                ResolutionNode node = this.run;
                // With both offsets at -1, the node is flagged and anchored to the parent's end
                // node, whose value update scales by the percent.
                node.delegateToWidgetRun = true;
                node.targets.add(this.widget.parent.horizontalRun.end);
                this.widget.parent.horizontalRun.end.dependencies.add(this.run);
            }
            // The widget's start and end nodes both become dependents of this one node, on the
            // same axis as the anchor above.
            this.linkDependencies(this.widget.horizontalRun.run);
            this.linkDependencies(this.widget.horizontalRun.end);
        } else {
            if (relativeBegin != -1) {
                this.run.targets.add(this.widget.parent.verticalRun.run);
                this.widget.parent.verticalRun.run.dependencies.add(this.run);
                this.run.margin = relativeBegin;
            } else if (relativeEnd != -1) {
                this.run.targets.add(this.widget.parent.verticalRun.end);
                this.widget.parent.verticalRun.end.dependencies.add(this.run);
                this.run.margin = -relativeEnd;
            } else {
                ResolutionNode node = this.run;
                node.delegateToWidgetRun = true;
                node.targets.add(this.widget.parent.verticalRun.end);
                this.widget.parent.verticalRun.end.dependencies.add(this.run);
            }
            this.linkDependencies(this.widget.verticalRun.run);
            this.linkDependencies(this.widget.verticalRun.end);
        }
    }

    @Override
    public void setMatchParentSize() {
        if (((GuidelineWidget)this.widget).getOrientation() == 1) {
            // Orientation 1 writes to X, matching the horizontal run used in applyDependencies.
            this.widget.setX(this.run.value);
        } else {
            this.widget.setY(this.run.value);
        }
    }

    @Override
    void clearRun() {
        this.run.clear();
    }

    @Override
    boolean supportsWrapComputation() {
        return false;
    }
}
