package app.storage;

import de.allavan.uptrade.android.fahrinfo.foundation.fiRoute;

import java.lang.reflect.Type;

final class RouteDeserializer implements id {

    static {
        RouteDeserializer.class.getSimpleName();
    }

    @Override
    public Object a(ie elem, Type typeOfT, ic context) {
        // The route subclass is chosen by the integer "type" field. Elements that are not ih give
        // null.
        return (elem instanceof ih) ? context.a(elem, fiRoute.getRouteClass(((ih) elem).b("type").f())) : null;
    }
}
