package app.contract;

import java.util.UUID;

public interface RequestFactory {
    oc.f_2 lookup(String type);

    UUID generateId(String register, RequestConfig config);
}
