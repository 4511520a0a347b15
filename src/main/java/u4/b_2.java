/*
 * Interface mapping a route and a response to a z_2; the constant a always returns null.
 */
package u4;

import javax.annotation.Nullable;

public interface b_2 {

    @Nullable
    z_2 a(@Nullable d0_2 route, b0_2 response);

    b_2 a = new b_2() {
        @Override
        public z_2 a(@Nullable d0_2 route, b0_2 response) {
            return null;
        }
    };
}
