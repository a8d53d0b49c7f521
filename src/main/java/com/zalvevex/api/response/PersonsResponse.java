package com.zalvevex.api.response;

import com.zalvevex.models.GSPerson;

import java.util.Map;

/**
 * Persons keyed by string, in the order the server sends them.
 */
public class PersonsResponse extends ApiResponse {

    private Map<String, GSPerson> persons;

    public Map<String, GSPerson> getPersons() {
        return persons;
    }
}
