// Stand-in for the product core: customer updates, read from the file talleto.customerUpdatesFile names.
package org.talleto.customer.updates;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;

import org.springframework.stereotype.Component;

@Component
public class CustomerUpdatesServiceImpl implements CustomerUpdatesService {
    private CustomerUpdatesModel updates;

    @Override
    public synchronized CustomerUpdatesModel getCustomerUpdates() {
        return updates;
    }

    @Override
    public synchronized CustomerUpdatesModel getCustomerUpdatesFetchIfNeeded() {
        if (updates == null) {
            File file = new File(System.getProperty("talleto.customerUpdatesFile", ""));
            try {
                updates = file.isFile() ? new ObjectMapper().readValue(file, CustomerUpdatesModel.class) : null;
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read customer updates from " + file, e);
            }
        }
        return updates;
    }

    @Override
    public boolean isEmailValidated() {
        return false;
    }
}
