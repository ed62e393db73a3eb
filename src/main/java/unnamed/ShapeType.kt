/*
 * Lists drawable shape kinds, each tied to a fixed integer code that getKind returns.
 */
package unnamed

enum class ShapeType private constructor(private val kind: Int) {
    Normal(0),
    Line(1),
    PolyLine(2),
    CommonStick(3),
    RightStick(4),
    GradientStick(5),
    Icon(6),
    Text(7),
    CandleLine(8),
    Number(9),
    Band(10),
    ;


    fun getKind(): Int {
        return kind
    }

}
