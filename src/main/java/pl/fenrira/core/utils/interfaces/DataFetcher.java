package pl.fenrira.core.utils.interfaces;

import sb.d_2;

public interface DataFetcher {
    Object fetch(d_2 cont);
}
