/*
 * Text data frame with the TEXT opcode; validation runs the base checks, then requires the payload
 * to be valid UTF-8.
 */
package unnamed;

/**
 * utf8格式文本
 * 全是DATA帧
 * 只有txt
 */
public class Utf8TextFrame extends BaseFrame {

    public Utf8TextFrame() {
        super(FrameOpcode.TEXT);
    }

    /**
     * 验证它的合法性
     *
     * @throws ErrorCodeException4
     */
    @Override
    public void validate() throws ErrorCodeException4 {
        //最基本校验
        super.validate();
        //utf8格式验证
        if (!Utf8Validator.isValidUtf8(getPayloadData())) {
            // Reached only after base validation passes.
            throw new ErrorCodeException4(1007, "Received text is no valid utf8 string!");
        }
    }
}
