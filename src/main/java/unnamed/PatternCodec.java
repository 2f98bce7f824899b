package unnamed;

import com.lorvaria.applock.LockSystem.lockpattern.widget.LockPatternView;

import java.util.List;

public class PatternCodec {
    // One digit per cell, row * 3 + column, in the order drawn
    public static String encodePattern(List<LockPatternView.Cell> pattern) {
        StringBuilder code = new StringBuilder();
        for (LockPatternView.Cell cell : pattern)
            code.append(cell.row * 3 + cell.column);
        return code.toString();
    }
}
