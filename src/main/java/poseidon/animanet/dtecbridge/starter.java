package poseidon.animanet.dtecbridge;

public class starter {
    public static keyvaluestore _settings = null;

    public static String _process_globals() throws Exception {
        _settings = new keyvaluestore();
        _settings._initialize();
        return "";
    }
}
