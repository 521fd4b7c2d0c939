// Stand-in for the Baidu location SDK's Address (not served by any registry): the parts of a
// reverse-geocoded address.
package com.baidu.location;

public class Address {
    public String city;
    public String district;
    public String town;
    public String street;
}
