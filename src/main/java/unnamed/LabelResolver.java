package unnamed;

/**
 * 根据 x y 坐标值 返回要显示的标签
 */

public interface LabelResolver {

    /**
     * Returns the label text to show for one x, y coordinate pair.
     */
    String resolveLabel(String x, String y);

}
