package app.storage;

import de.allavan.uptrade.android.fahrinfo.foundation.trip.kmVehicle;

import java.lang.reflect.Type;

final class VehicleDeserializer implements id {

    @Override
    public Object a(ie elem, Type typeOfT, ic context) {
        kmVehicle rv = null;
        if (elem instanceof ih) {
            int type = ((ih)elem).b("type").f();
            Class<? extends kmVehicle> clazz = kmVehicle.classForType(type);
            if (clazz != null) {
                rv = context.a(elem, clazz);
            } else {
                // An unknown type fails the whole read with ii. Unknown point types, by contrast,
                // give null.
                throw new ii("unknown type: " + type);
            }
        }

        return rv;
    }

}
