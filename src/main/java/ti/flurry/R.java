package ti.flurry;

public final class R {
    private R() {}
}
