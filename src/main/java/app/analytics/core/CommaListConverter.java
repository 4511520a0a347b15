/*
 * Converts between a list of strings and one comma-separated string; splitting an empty string
 * yields an empty list, so an empty list survives the round trip.
 */
package app.analytics.core;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class CommaListConverter {
    public final String joinWithCommas(ArrayList<String> list) {
        Intrinsics.checkNotNullParameter(list, "list");

        StringBuilder result = new StringBuilder();
        int index = 0;

        for (String item : list) {
            index++;
            if (index < 0) CollectionsKt.throwIndexOverflow();  // 防止索引越界
            // The comma is left off only for the last item: with three items, index is 3 on the
            // third pass, so size - 1 equals index - 1 and [a, b, c] becomes a,b,c.
            result.append(item).append(list.size() - 1 != index - 1 ? "," : "");
        }

        return result.toString();
    }

    public final ArrayList<String> splitCommaString(String commaString) {
        Intrinsics.checkNotNullParameter(commaString, "commaString");

        ArrayList<String> resultList = new ArrayList<>();

        // Without this guard, splitting an empty string would return one empty element.
        if (!commaString.isEmpty()) {
            for (Object item : StringsKt.split(commaString, new String[]{","}, false, 0)) {
                resultList.add((String) item);
            }
        }

        return resultList;
    }
}
