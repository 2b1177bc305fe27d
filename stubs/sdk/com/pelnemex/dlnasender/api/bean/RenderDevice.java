// Stand-in for the DLNA casting SDK (com.pelnemex, not served by any registry): the UPnP device
// behind a DeviceInfo; two are the same device when their UDNs are equal.
package com.pelnemex.dlnasender.api.bean;

public class RenderDevice {
    private final String udn;
    private final Details details;

    public RenderDevice(String udn, String manufacturer) {
        this.udn = udn;
        this.details = new Details(new ManufacturerDetails(manufacturer));
    }

    public Details getDetails() {
        return details;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RenderDevice && udn.equals(((RenderDevice) o).udn);
    }

    @Override
    public int hashCode() {
        return udn.hashCode();
    }

    public static class Details {
        private final ManufacturerDetails manufacturerDetails;

        Details(ManufacturerDetails manufacturerDetails) {
            this.manufacturerDetails = manufacturerDetails;
        }

        public ManufacturerDetails getManufacturerDetails() {
            return manufacturerDetails;
        }
    }

    public static class ManufacturerDetails {
        private final String manufacturer;

        ManufacturerDetails(String manufacturer) {
            this.manufacturer = manufacturer;
        }

        public String getManufacturer() {
            return manufacturer;
        }
    }
}
