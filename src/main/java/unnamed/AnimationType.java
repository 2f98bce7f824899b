package unnamed;

public enum AnimationType {
    Swing
}
