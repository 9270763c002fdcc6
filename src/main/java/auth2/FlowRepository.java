package auth2;

import ac.l_2;
import oc.f_2;
import sb.d_2;

public interface FlowRepository {
    f_2 getData();

    /**
     * Takes a block and a continuation and returns Object, the usual shape of a suspend function
     * seen from Java.
     */
    Object loadData(l_2 block, d_2 continuation);
}
